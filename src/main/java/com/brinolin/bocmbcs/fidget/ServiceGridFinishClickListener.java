/*
 * View click handler that finishes the service grid activity passed to its constructor, closing
 * that screen.
 */
package com.brinolin.bocmbcs.fidget;

import android.view.View;

/**
 * 注释：grid页面的关闭按钮监听器类<br> 
 */
final class ServiceGridFinishClickListener implements View.OnClickListener{
	
	private BTCServiceGrid grid = null;
	
	ServiceGridFinishClickListener (BTCServiceGrid grid){
		this.grid = grid;
	}
	@Override
	public final void onClick(View v) {
		grid.finish();
		
	}

}
