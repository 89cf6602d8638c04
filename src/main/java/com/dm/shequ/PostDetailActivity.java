/*
 * Shows one post passed in the intent's "post" extra, with its comment list, and lets the user add
 * a comment. setView fills the header views from the Post. It then builds a Tiaojian query with
 * the post id and a page size of 100, which getData sends as "GetPostComment"; results are
 * appended to the list shared with CommentListAdapter. comment reuses the same Tiaojian, adding
 * the text and user id, and on success clears the list and calls getData again, so both the list
 * and the count are rebuilt from the server. Clicks handle going back, posting, opening the full
 * image and going to the invite screen.
 */
package com.dm.shequ;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.util.AppHelper;
import com.android.util.SharedPreferenceUtils;
import com.android.util.StringUtil;
import com.android.util.UIUtil;
import com.android.view.ListViewForScrollView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BGYVolley;
import com.evlenor.activity.frame.BaseActivity;
import com.evlenor.activity.frame.Url;
import com.dm.model.Comment;
import com.dm.model.Post;
import com.dm.model.Tiaojian;
import com.dm.service.AnnoService;
import com.dm.service.UtilTools;
import com.dm.shequ.adapter.CommentListAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：帖子具体内容详情
 */
@ContentView(R.layout.activity_postdetail)
public class PostDetailActivity extends BaseActivity {
	
	@ViewInject(R.id.image)private ImageView image;
	@ViewInject(R.id.name)private TextView name;
	@ViewInject(R.id.time)private TextView time;
	@ViewInject(R.id.title)private TextView title;
	@ViewInject(R.id.pinglunNo)private Button pinglunNo;
	@ViewInject(R.id.type)private TextView type;
	@ViewInject(R.id.content)private TextView content;
	@ViewInject(R.id.zanNo)private Button zanNo;//赞号
	@ViewInject(R.id.head)private ImageView head;//头像
	@ViewInject(R.id.editPlinglun)private EditText editPlinglun;//评论内容
	@ViewInject(R.id.tips) private TextView tips;//提示没有数据
 	@ViewInject(R.id.listView) private ListViewForScrollView listView;
 	@ViewInject(R.id.editPlinglunlayout)private LinearLayout editPlinglunlayout;
	private CommentListAdapter adapter;
	private  ArrayList <Comment> list;
	private Context ctx;
	/**
	 * Both loading and commenting use this query; after a comment it still carries the content and
	 * userID, and later loads send them too.
	 */
	private Tiaojian w;
 	private Post post;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx=this;
		ViewUtils.inject(this);// 注解绑定
		setView();
		
	}

	private void setView() {
			post=(Post) getIntent().getSerializableExtra("post");// 传值
			if(post!=null){
				// With no image path, the bundled fdefaulttu drawable is shown instead.
				if(StringUtil.isNotNullOrEmpty(post.getPostImgs())){
					 ImageLoader.getInstance().displayImage(Url.ROOT+post.getPostImgs(), image, UtilTools.getOptions(false, false),null);
				}else{
 					ImageLoader.getInstance().displayImage("drawable://"+R.drawable.fdefaulttu, image, UtilTools.getOptions(true, true),null);

				}
				name.setText(post.getUserAccount());//发帖人名称 
				time.setText(post.getCreateTime());//时间 
				type.setText(post.getPostTypeName());//分类 
				// This is the default leading padding; the "帮帮忙", "投诉" and "用后感" branches below
				// replace it with shorter padding.
				title.setText("                  "+post.getTitle());//贴子 
				// Each known category name selects a background colour for the type label; an
				// unmatched name keeps the layout's colour.
				if(post.getPostTypeName().equals("好人好事")){
					type.setBackgroundColor(ctx.getResources().getColor(R.color.blue));
				}else if(post.getPostTypeName().equals("帮帮忙")){
					title.setText("             "+post.getTitle());
					type.setBackgroundColor(ctx.getResources().getColor(R.color.green));
				}else if(post.getPostTypeName().equals("社区分享")){
					type.setBackgroundColor(ctx.getResources().getColor(R.color.orange));
				}else if(post.getPostTypeName().equals("跳蚤市场")){
					type.setBackgroundColor(ctx.getResources().getColor(R.color.zi));
				}else if(post.getPostTypeName().equals("投诉")){
					title.setText("         "+post.getTitle());
					type.setBackgroundColor(ctx.getResources().getColor(R.color.red));
				}else if(post.getPostTypeName().equals("用后感")){
					title.setText("             "+post.getTitle());
					type.setBackgroundColor(ctx.getResources().getColor(R.color.yellow));
				}else if(post.getPostTypeName().equals("表扬物业")){
					type.setBackgroundColor(ctx.getResources().getColor(R.color.biaocolor));
				}
				// This first shows the count stored on the post; each getData response overwrites
				// it with the loaded list size followed by "评论".
				pinglunNo.setText(post.getCommentNum());//评论数
				zanNo.setText(post.getGoodNum()+"赞");//赞数
				// The literal text "null" in content is treated as no content and shows a
				// placeholder.
				if(post.getContent().equals("null")){
					content.setText("暂无详细内容");
				}else{
					content.setText("        "+post.getContent());//详细内容
				}
			}
			list=new ArrayList<Comment>();
			adapter=new CommentListAdapter(ctx,list);
			listView.setAdapter(adapter);
			w=new Tiaojian();
			// Asks for pages of 100 comments; only this first page is ever requested here.
			w.setPageSize("100");
			w.setPostID(post.getPostID());
			getData(ctx);
	}

  /**
   * 点击事件
   */
	@OnClick({R.id.backbutton,R.id.PlinglunBtn,R.id.commit,R.id.image,R.id.tv_share,R.id.shoucang,R.id.zanBtn})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.backbutton://返回按钮
			finish();
			break;
		case R.id.PlinglunBtn://发布按钮
			// Trimming is used only for the emptiness check; comment() sends the untrimmed text.
			if(StringUtil.isNotNullOrEmpty(StringUtil.getEditTextString(editPlinglun).trim())){
				comment(ctx);
			}else{
				UIUtil.showToast(ctx,"请输入您的神评论");
				}
			break;
		case R.id.image://放大图片
			// The full image URL is Url.ROOT plus the post's stored path, the same as in setView.
			UtilTools.openImageFiles(ctx, Url.ROOT+post.getPostImgs());
			break;
		case R.id.tv_share:
			Intent i=new Intent(ctx,InviteActivity.class);
			startActivity(i);
			break;
	
			// The commit, shoucang and zanBtn ids are bound above but fall through to here and do
			// nothing.
			default:
				  break;
		}
	}
	/**
	 * 描述：获取评论人列表
	 */
		private void getData(final Context ctx) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("fun", "GetPostComment");
			map.put("w", JSON.toJSONString(w));
			BGYVolley.startRequest(ctx,false,Url.REQUEST_URL_ROOT, map,
			    new Response.Listener<String>() {
			      @Override
			      public void onResponse(String response) {
			    	  ArrayList<Comment> listTemp=AnnoService.parseCommentString( response);
			    			// addAll appends to what is already there, so any reload must clear
			    			// list first, as comment() does, or comments would appear twice.
			    			list.addAll(listTemp);
			    			adapter.notifyDataSetChanged();
			    		// The "no data" tip is visible only while the list is empty.
			    		if(list.size()==0){
			    			tips.setVisibility(View.VISIBLE);
			    		}else{
			    			tips.setVisibility(View.GONE);
			    		}
			    		pinglunNo.setText(list.size()+"评论");//评论数  
			    		// The keyboard is hidden after every load, which also covers the reload
			    		// that follows a posted comment.
			    		AppHelper.hideBoard(ctx);
			      }
			    },
			    new Response.ErrorListener() {
			      @Override
			      public void onErrorResponse(VolleyError error) {
			    	  UIUtil.showToast(ctx, "通讯错误请重试");
			      }
			    }
			  );
		}
		
		/**
		 * 描述 :添加评论
		 */
		private void comment(final Context ctx) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("fun", "AddPostComment");
			w.setContent(StringUtil.getEditTextString(editPlinglun));//评论内容
			// userID falls back to "1" when none is stored.
			w.setUserID(SharedPreferenceUtils.getPrefString(ctx, "userInfo", "userID","1"));
			map.put("w", JSON.toJSONString(w));
			BGYVolley.startRequest(ctx, Url.REQUEST_URL_ROOT, map,
			    new Response.Listener<String>() {
				
			      @Override
			      public void onResponse(String response) {
			    	  try {
			    			JSONObject obj = new JSONObject(response);
			    				if (obj.optString("ret").equals("0")){
			    					UIUtil.showToast(ctx, "谢谢您的神评论");
			    					editPlinglun.setText("");//清空输入内容
			    					// Clearing before getData makes the reload replace the list
			    					// instead of appending to it.
			    					list.clear();
			    					getData(ctx);
			    				}else {
			    					UIUtil.showToast(ctx, obj.optString("err"));
						    	}
								} catch (JSONException e) {
										e.printStackTrace();
										UIUtil.showToast(ctx, "数据解析错误");
								}
			      }
			    },
			    new Response.ErrorListener() {
			      @Override
			      public void onErrorResponse(VolleyError error) {
			    	  UIUtil.showToast(ctx, "通讯错误请重试");
			      }
			    }
			  );
		}
}
