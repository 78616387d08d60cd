package com.brinolin.bocmbcs.fidget;

/**
 * <p>
 * 定义的小挂件类
 * </p>
 */
public final class FidgetInfo {

	/**
	 * Identity is fid alone; the other fields only describe the download and its display.
	 */
	private String fid;
	private String org;
	private String fversion;
	private String fname;
	private String furl;
	private String fmd5;
	private String extraInfo;

	/**
	 * FidgetInfo构造函数
	 * @param fid
	 *            小挂件标识
	 * @param org
	 *            服务标识
	 * @param fversion
	 *            版本标识
	 * @param fname
	 *            小挂件名称
	 * @param furl
	 *            下载地址
	 * @param fmd5
	 *            压缩包MD5
	 * @param extraInfo
	 *            额外信息
	 */
	public FidgetInfo(final String fid, final String org, final String fversion,
			final String fname, final String furl, final String fmd5,
			final String extraInfo) {
		this.fid = fid;
		this.org = org;
		this.fversion = fversion;
		this.fname = fname;
		this.furl = furl;
		this.fmd5 = fmd5;
		this.extraInfo = extraInfo;
	}

	public final String getFmd5() {
		return fmd5;
	}

	/**
	 * 设置小挂件名称
	 * 
	 * @param fname
	 *            小挂件名称
	 */
	public final void setFname(final String fname) {
		// fname is the only field that can change after construction.
		this.fname = fname;
	}

	/**
	 * 获取小挂件名称
	 * 
	 * @return Fname
	 */
	public final String getFname() {
		return fname;
	}

	/**
	 * 获取小件id
	 * 
	 * @return Fid
	 */
	public final String getFid() {
		return fid;
	}

	/**
	 * 获取小件url
	 * 
	 * @return furl
	 */
	public final String getFurl() {
		return furl;
	}

	/**
	 * 获取版本标识
	 * 
	 * @return fversion
	 */
	public final String getFversion() {
		return fversion;
	}

	/**
	 * 按fid判断两个FidgetInfo是否相等
	 * 
	 * @param obj
	 *            Object
	 * @return fid相同时为true
	 */
	@Override
	public final boolean equals(final Object obj) {
		// Only fid is compared, so the same fid under a different org or version counts as equal.
		return ((FidgetInfo) obj).fid.equals(fid);
	}

	/**
	 * 获取服务标识
	 * 
	 * @return org
	 */
	public final String getOrg() {
		return org;
	}

	/**
	 * 获取附加信息
	 * 
	 * @return extraInfo
	 */
	public final String getExtraInfo() {
		return extraInfo;
	}

}
