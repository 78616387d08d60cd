/*
 * Holds state shared by the app's screens for as long as the process runs: a string value map and
 * a secondary one, per-key history lists, per-form stacks of UiData, the session cookie, the
 * current and previous Request and a shared Dialog. Screens reach it by casting
 * getApplicationContext(). Values go in only as Strings through putValue and putSecondaryValue,
 * and their getters cast them back. History lists treat index 0 as a head: addHistory and
 * removeHistory keep it, replaceHistoryHead swaps it, and resetHistory drops every list.
 */
package com.brinolin.bocmbcs.login;

import android.app.Application;
import android.app.Dialog;

import com.brinolin.bocmbcs.btwapview.constants.Constants;
import com.brinolin.bocmbcs.btwapview.model.Request;
import com.brinolin.bocmbcs.btwapview.model.UiData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 整个应用程序都能使用到的一些转入转出值的中转站
 */
public class BTCCMWApplication extends Application {
	
	private Dialog dialog;
	private Map valueMap = new HashMap();
	private Map secondaryValueMap = new HashMap();
	private Map historyMap = new HashMap();
	private String cookie;
	private Request currentPage;
	private Request previousPage;
	private Map extraMap = new HashMap();
	
	private String pendingText = "";
	private String pendingTitle = "";
	private Map stackMap = new HashMap();
	private Map stackSizeMap = new HashMap();
	private String loginType = Constants.KEY_USER;
	private boolean active = true;
	private boolean dismissed = false;
	private String lastValue = "";
	private String groupId;

	/**
	 * Keeps only the named keys and drops the rest. A named key that had no value is kept with a
	 * null value: with a=1, b=2 and names {"a","c"}, the map becomes a=1, c=null. A null array
	 * throws NullPointerException before the map is touched.
	 */
	public void retainValues(String[] remainNames) {
		Map remainMap = new HashMap();
		for(int i= 0;i<remainNames.length;i++) {
			remainMap.put(remainNames[i], valueMap.get(remainNames[i]));
		}
		valueMap.clear();
		valueMap = remainMap;
	}
	
	public String getLastValue() {
		return lastValue;
	}
	
	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}
	
	public String getLoginType() {
		return loginType;
	}
		
	public Request getPreviousPage() {
		return previousPage;
	}
	
	public void setPreviousPage(Request request) {
		previousPage = request;
	}
	
	public void setCurrentPage(Request request){
		currentPage = request;
	}
	
	public Request getCurrentPage() {
		return currentPage;
	}
	
	public void putValue(String key, String value) {
		valueMap.put(key, value);
	}
	
	/**
	 * Returns null for a key never put, or one dropped by retainValues, clearValues or
	 * resetValues.
	 */
	public String getValue(String key) {
		String value = (String)valueMap.get(key);
		return value;
	}
	
	public void putSecondaryValue(String key, String value) {
		secondaryValueMap.put(key, value);
	}
	
	public String getSecondaryValue(String key) {
		String value = (String)secondaryValueMap.get(key);
		return value;
	}	
	
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public Dialog getDialog(){
		return dialog;
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Returns the list held in the map itself, so changes made to it show in later calls; null
	 * when nothing was added under the key.
	 */
	public ArrayList getHistory(String historyKey) {
		ArrayList list = (ArrayList)historyMap.get(historyKey);
		return list;
	}
	
	public Map getHistoryMap() {
		return historyMap;
	}
	
	/**
	 * Appends an entry unless it is already listed. The exception is an entry equal to the head,
	 * which is appended again: with [A, B], adding C gives [A, B, C], adding B leaves it
	 * unchanged, and adding A gives [A, B, A].
	 */
	public void addHistory(String historyKey, String history) {
		ArrayList list = (ArrayList)historyMap.get(historyKey);
		if(list == null) {
			list = new ArrayList();
		} 
		if(!list.contains(history)) {
			list.add(history);
		} else {
			if(((String)list.get(0)).equals(history)) {
				list.add(history);
			}
		}
		historyMap.put(historyKey, list);		
	}
	
	/**
	 * Puts the entry at index 0 in place of the old head and creates the list when the key has
	 * none. The rest keeps its order, so [A, B] with X becomes [X, B].
	 */
	public void replaceHistoryHead(String historyKey, String history) {
		ArrayList list = (ArrayList)historyMap.get(historyKey);
		if(list == null) {
			list = new ArrayList();			
		} else {
			if(list.size() > 0) {
				list.remove(0);
			}
		}		
		list.add(0,history);
		historyMap.put(historyKey, list);	
	}
	
	/**
	 * Removes the first occurrence of the entry unless the head equals it. In that case nothing is
	 * removed, not even a later copy appended by addHistory. An unknown key or an absent entry
	 * changes nothing.
	 */
	public void removeHistory(String historyKey, String history) {
		ArrayList list = (ArrayList)historyMap.get(historyKey);
		if(list != null) {
			if(list.contains(history)) {
				if(!((String)list.get(0)).equals(history)) {
					list.remove(history);
				}					
			} 
			historyMap.put(historyKey, list);	
		}
	}	
	
	/**
	 * Replaces the map with a new empty one, so lists and maps fetched earlier through getHistory
	 * or getHistoryMap are no longer part of it.
	 */
	public void resetHistory() {
		if(historyMap != null) {
			historyMap = null;
			historyMap = new HashMap();
		}
	}
		
	public String getCookie() {
		return cookie;
	}
	
	public void setCookie(String cookie) {
		this.cookie = cookie;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}	

	public void markDismissed() {
		dismissed = true;
	}	
	
	/**
	 * stackSizeMap stores, as a decimal string, the index of the form's top entry rather than a
	 * count. The first push stores "0" and puts data at 0, and the second stores "1" and inserts
	 * at 1. The stored index must stay in step with the list size, or list.add throws
	 * IndexOutOfBoundsException.
	 */
	public void pushStack(String form, UiData data) {
		List list = (List)stackMap.get(form);
		String index = "0";
		if(list == null) {
			list = new ArrayList();
			stackSizeMap.put(form, index);
			list.add(0,data);
		} else {
			index = (String)stackSizeMap.get(form);
			index = String.valueOf(Integer.parseInt(index) + 1);
			stackSizeMap.put(form, index);
			list.add(Integer.parseInt(index), data);
		}
		
		stackMap.put(form, list);
	}	
	
	/**
	 * Both entries go together. If the list stayed while its index was gone, the next pushStack
	 * would throw NumberFormatException from Integer.parseInt(null).
	 */
	public void removeStack(String form) {
		stackMap.remove(form);
		stackSizeMap.remove(form);
	}
	
	public void clearSecondaryValues() {
		secondaryValueMap.clear();
	}
	
	public void clearValues() {
		valueMap.clear();
	}
	
	public void resetValues() {
		valueMap.clear();
	}	
	
}
