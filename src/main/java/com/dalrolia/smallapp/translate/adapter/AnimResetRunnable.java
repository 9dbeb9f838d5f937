/*
 * Logs and lowers LogAdapter's animating flag; bindCard posts it 300 ms after a bind in which no
 * card slid.
 */
package com.dalrolia.smallapp.translate.adapter;

import com.dalrolia.util.Logger;

class AnimResetRunnable implements Runnable {
	final LogAdapter adapter;
	
	AnimResetRunnable(LogAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void run() {
        Logger.log("doAnim cancelled by Runnable");
        adapter.animating = false;	
	}
}
