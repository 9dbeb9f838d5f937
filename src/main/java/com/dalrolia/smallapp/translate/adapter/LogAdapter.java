/*
 * Feeds translation log rows from a database cursor to a RecyclerView and animates rows that
 * appear or move. swapCursor first snapshots each row id's position from the old cursor, then
 * closes it and installs the new one. bindCard compares each row's new position with that snapshot
 * and slides the card from its old place, or slides in from the left the row whose id was set with
 * setSlideId.
 */
package com.dalrolia.smallapp.translate.adapter;

import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolia.util.Logger;
import com.dalrolia.smallapp.translate.R;
import com.dalrolia.smallapp.translate.database.TranslateTable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogAdapter extends RecyclerView.Adapter {
	
	private Runnable animRunnable = new AnimResetRunnable(this);
	/**
	 * Raised by rebuildPositions on each swap and lowered by AnimEndListener or AnimResetRunnable;
	 * while it is true, bindCard slides cards whose position changed.
	 */
	boolean animating = false;
	/**
	 * Guards cursor and idPositions, because cursorAt moves the shared cursor before it is read.
	 */
	private Object lock = new Object();
    private boolean needsAnim = false;
	private Cursor cursor = null;
	/**
	 * Maps a row id, from column 0, to its position in the cursor that was current before the last
	 * swap.
	 */
	private LongSparseArray<Integer> idPositions = new LongSparseArray<>(); 
	private DateFormat dateFormat = null;
	private int fallbackOffset = 0;
	private long slideId = -1;
	
	public LogAdapter(Context context) {
		super();
		dateFormat = SimpleDateFormat.getDateTimeInstance();
		fallbackOffset = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
		setHasStableIds(true);
	}
	
	/**
	 * Must read the old cursor, so swapCursor calls it before replacing that cursor. For old ids
	 * [7,5,3] it records 7→0, 5→1 and 3→2, then moves the cursor back to its saved position.
	 */
	private void rebuildPositions(boolean useAnim){
		
		synchronized (lock) {
			if(cursor != null && !cursor.isClosed()){
				
				int cnt = cursor.getCount();
				idPositions.clear();
				
				int savedPosition = cursor.getPosition();
				for(int i=0;i<cnt;i++) {
					Cursor curRow = cursorAt(i);
					if(curRow!=null) idPositions.put(curRow.getInt(0), i);
                }
				cursorAt(savedPosition);
				
				animating = true;
			}
		}
	}
	
	@Override
	public int getItemCount() {
		synchronized (lock) {
			if(cursor != null && !cursor.isClosed()) return cursor.getCount();
			else return 0;
		}
	}

	@Override
	public long getItemId(int position) {
		synchronized (lock) {
			Cursor curRow = cursorAt(position);
	        return curRow.getInt(0);
		}
	}
	
	/**
	 * Returns the shared cursor moved to position, or null when there is no open cursor or
	 * position lies outside 0..count-1. Callers hold lock, and getItemCount takes it again, which
	 * Java monitors allow.
	 */
	private Cursor cursorAt(int position){
		if(cursor != null && !cursor.isClosed() && position >= 0 && position < getItemCount() ){
	        cursor.moveToPosition(position);
	        return cursor;
		}else return null;
	}
	
	/**
	 * Copies the row's six data columns into ContentValues, in the order TranslateTable.insertRow
	 * takes them. It then deletes the row by id and returns the copy, or null when position has no
	 * row.
	 */
	public ContentValues removeEntry(Context context,int position){
		synchronized (lock) {
			ContentValues result = null;
			Cursor curRow = cursorAt(position);
			if(curRow != null && !curRow.isClosed()){
				result = TranslateTable.buildValues(curRow.getString(1), curRow.getString(2), curRow.getString(3), curRow.getString(4), curRow.getLong(5), curRow.getString(6));
				Logger.log("MANIP: Delete data with id " + curRow.getInt(0));
				TranslateTable.deleteById(context, curRow.getInt(0));
				
			}
			return result;
		}
	}
	
	public void setSlideId(long slideId){
		this.slideId = slideId;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindCard((LogViewHolder)holder,position);
	}
	
	public void bindCard(LogViewHolder holder, int position){
		
		String title;
		String source;
		String result;
		String time;
		long id;
		synchronized (lock) {
			// Values are copied out under the lock so that the views are filled without holding
			// it. An engine name E with languages ja and en gives the title E(ja -> en).
			Cursor curRow = cursorAt(position);
			id = curRow.getInt(0);
			title = curRow.getString(6) + "(" + curRow.getString(1) + " -> " + curRow.getString(2) + ")";
			source = curRow.getString(3);
			result = curRow.getString(4); 
			long timeInMilis = curRow.getLong(5);
			time = dateFormat.format(new Date(timeInMilis));				
			Logger.log("MANIP: Display data with ID " + id);
		}
		
		holder.titleView.setText(title);
        holder.sourceView.setText(source);
        holder.resultView.setText(result);   
        holder.timeView.setText(time);

        //Previous position of this entry, looked up by id
        int oldPos = -1;
	    
	    if(idPositions.get(id) != null){
	    	oldPos = idPositions.get(id);
	    }
        
        // The slide-in takes priority over the move animation. Before layout the width is 0, so
        // the minimal_app_width dimension is used instead; slideId is reset so the row slides in
        // only once.
        if(slideId!=-1 && slideId == id){
        	Logger.log("MANIP: Slide new data with ID " + id + " item " + holder.itemView + " start " + holder.itemView.getWidth());
        	int width = holder.itemView.getWidth();
        	if(width==0){
        		width = holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.minimal_app_width);
        	}
        	ObjectAnimator slideIn = ObjectAnimator.ofFloat(holder.itemView, "translationX", -width,0f);
        	slideIn.setDuration(300).start();
            slideId = -1;    
        }else if(oldPos!=position && animating){
            Logger.log("MANIP: Slide up data with ID " + id);
            // Starts the card at its old place and slides it to 0. A move from 0 to 1 with height
            // 200 gives -200, so the card comes down from one row above; at height 0, only the
            // sign is kept and it is applied to fallbackOffset.
            float offset = (oldPos - position) * holder.itemView.getHeight();
            if(offset == 0f ) offset = ((oldPos - position) < 0 ? -1 : 1) * fallbackOffset;
            ObjectAnimator slideUp = ObjectAnimator.ofFloat(holder.itemView, "translationY", offset,0f).setDuration(300);
            slideUp.setInterpolator(new FastOutSlowInInterpolator());
            slideUp.addListener(new AnimEndListener(this));
            slideUp.start();
        }else if(needsAnim){
        	//do resetting flag after sliding animation
            new Handler(Looper.getMainLooper()).postDelayed(animRunnable, 300);
            needsAnim = false;
        }
	}

	@Override
    public LogViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
		return createCard(parent,viewType);
    }
	public LogViewHolder createCard(ViewGroup parent,int viewType) {
	    // create a new view
	    View v = LayoutInflater.from(parent.getContext())
	            .inflate(R.layout.translate_log_card, parent, false);
	    return new LogViewHolder(v);
	}
	
	/**
	 * Order matters: positions are taken from the old cursor before it is closed. The adapter
	 * closes each cursor it replaces, and passing null empties the list.
	 */
	public void swapCursor(Cursor rows){
		rebuildPositions(true);
		synchronized (lock) {
			if(cursor!=null && !cursor.isClosed()) cursor.close();
			cursor = rows;
		}
		needsAnim = true;
	}
	
    
}
