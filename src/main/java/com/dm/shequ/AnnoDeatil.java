/*
 * Shows the title, time and body of the notice passed under the "anno" intent extra, and forwards
 * that same object to AnnoCommentListActivity when the comment button is tapped. If the extra is
 * missing, the text views keep their layout text, and the comment screen receives null, so it
 * shows its error toast and closes.
 */
package com.dm.shequ;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evlenor.activity.frame.BaseActivity;
import com.dm.model.Anno;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_annodetail)
public class AnnoDeatil extends BaseActivity {

	private Context ctx;
	@ViewInject(R.id.backbutton)
	private ImageButton backbutton;


	@ViewInject(R.id.anno_title)
	private TextView anno_title;
	
	@ViewInject(R.id.anno_time)
	private TextView anno_time;
	
	@ViewInject(R.id.anno_content)
	private TextView anno_content;
	
	@ViewInject(R.id.commentButton)
	private ImageButton commentButton;
	
	
	private Anno anno;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		ViewUtils.inject(this);
		setView();
	}

	private void setView() {
		// The notice is read once here and kept in the field so the comment button can pass the
		// same object on.
		anno=(Anno) getIntent().getSerializableExtra("anno");
		if(anno!=null){
			anno_title.setText(anno.getTitle());
			anno_time.setText(anno.getCreateTime());
			anno_content.setText(anno.getContent());
		}
	}

	@OnClick({R.id.backbutton,R.id.commentButton})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbutton:
			finish();
			break;
		case R.id.commentButton:
			// The key "anno" must match the one AnnoCommentListActivity reads.
			Intent i=new Intent(ctx, AnnoCommentListActivity.class);
			i.putExtra("anno", anno);
			startActivity(i);
			break;
		}
	}

}
