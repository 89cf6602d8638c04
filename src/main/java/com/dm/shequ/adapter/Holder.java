/*
 * Plain view holder: icon, title, time, type and comment-count fields.
 */
package com.dm.shequ.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class Holder {
	public ImageView ivIcon;
	public TextView title, time, type, pinglunNo;
}
