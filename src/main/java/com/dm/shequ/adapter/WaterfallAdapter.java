/*
 * Binds a list of Post objects to list rows, inflating list_item_index once per recycled view and
 * caching its child views in a Holder tag. The constructor builds display options and initialises
 * the shared ImageLoader, which getView then uses to load each post's image from Url.ROOT plus its
 * image path, or a bundled drawable when the path is empty. Each row shows the title, a
 * colour-coded type label, the comment count and the time. Tapping the image opens
 * PostDetailActivity with the post as an extra.
 */
package com.dm.shequ.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.StringUtil;
import com.evlenor.activity.frame.Url;
import com.dm.model.Post;
import com.dm.shequ.PostDetailActivity;
import com.dm.shequ.R;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * @ClassName: WaterfallAdapter 
 * @Description: 列表适配器
 *
 */
public class WaterfallAdapter extends BaseAdapter {

	/**
	 * Holds the process-wide ImageLoader singleton; getView calls ImageLoader.getInstance directly
	 * instead of reading this field.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance(); 
	DisplayImageOptions defaultOptions;
	Context context;
	List<Post> list;
	
	public WaterfallAdapter(Context context, FragmentManager fm,List<Post> list) {
		super();
		this.list=list;
	    this.context=context;
	    // These options become the loader default and are also passed explicitly to each
	    // displayImage call; RGB_565 decodes at 2 bytes per pixel.
	    defaultOptions = new DisplayImageOptions.Builder()
		.cacheOnDisc(true)//设定在DISC中进行缓存  
		.cacheInMemory(true) //设定在内存中进行缓存  
		.displayer(new FadeInBitmapDisplayer(50))//淡入淡出时间50ms  
		.bitmapConfig(Bitmap.Config.RGB_565)//什么样的解码类器  
		.imageScaleType(ImageScaleType.EXACTLY)//显示Bitmap大小  
		.build();
	    // The frequency-limited memory cache gets 16*1024*1024 = 16,777,216 bytes.
	    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)  
	    .memoryCache(new UsingFreqLimitedMemoryCache(16*1024*1024))
	    .defaultDisplayImageOptions(defaultOptions)
	    .build();
	    // init configures the global singleton, so these settings reach every caller of
	    // ImageLoader.getInstance, not only this adapter.
	    ImageLoader.getInstance().init(config);
	}
	
	@Override
	public int getCount() {
		// A null list gives an empty view instead of a NullPointerException.
		return list != null ? list.size() :0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Position 0 maps to id 0 and any later position to position minus one, e.g. position 3
		// gives id 2, so positions 0 and 1 share id 0.
		return position == 0 ? 0 : position - 1 ;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is type 1 and every other position is type 0, so the first row is recycled
		// only with itself, though both types inflate the same layout.
		return position > 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		// Must exceed the largest value getItemViewType returns, here 1.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_index, null);

			holder.ivIcon = (ImageView)convertView.findViewById(R.id.row_icon);
			holder.title = (TextView)convertView.findViewById(R.id.title);
			holder.type = (TextView)convertView.findViewById(R.id.type);
			holder.pinglunNo = (TextView)convertView.findViewById(R.id.pinglunNo);
			holder.time = (TextView)convertView.findViewById(R.id.time);
			
		
			convertView.setTag(holder);
		}else{
		    // A recycled row keeps its Holder in the tag, so findViewById runs only when a row is
		    // first inflated.
		    holder = (Holder)convertView.getTag();
		}
		
		final Post post =  list.get(position);
		// This padding stays for type names whose branch below does not set shorter padding.
		holder.title.setText("                  "+post.getTitle());
		holder.type.setText(post.getPostTypeName());
		// equals is called on the type name, so getPostTypeName must not return null here.
		if(post.getPostTypeName().equals("好人好事")){
			holder.type.setBackgroundColor(context.getResources().getColor(R.color.blue));
		    
        }else if(post.getPostTypeName().equals("帮帮忙")){
        	holder.title.setText("             "+post.getTitle());
        	holder.type.setBackgroundColor(context.getResources().getColor(R.color.green));
        	
        }else if(post.getPostTypeName().equals("社区分享")){
        	holder.type.setBackgroundColor(context.getResources().getColor(R.color.orange));
        	
        }else if(post.getPostTypeName().equals("跳蚤市场")){
        	holder.type.setBackgroundColor(context.getResources().getColor(R.color.zi));
        	
        }else if(post.getPostTypeName().equals("投诉")){
        	holder.title.setText("         "+post.getTitle());
        	holder.type.setBackgroundColor(context.getResources().getColor(R.color.red));
        	
        }else if(post.getPostTypeName().equals("用后感")){
        	holder.title.setText("             "+post.getTitle());
        	holder.type.setBackgroundColor(context.getResources().getColor(R.color.yellow));
        	
        }else if(post.getPostTypeName().equals("表扬物业")){
        	holder.type.setBackgroundColor(context.getResources().getColor(R.color.biaocolor));
        	
        }
		holder.pinglunNo.setText(post.getCommentNum());
		holder.time.setText(post.getCreateTime());
		holder.ivIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, PostDetailActivity.class);    
				// The post is read again at the captured position when tapped; putExtra needs Post
				// to be Serializable or Parcelable.
				intent.putExtra("post", WaterfallAdapter.this.list.get(position));   
				context.startActivity(intent);
				
			}
		});
		if(StringUtil.isNotNullOrEmpty(post.getPostImgs())){
			String imgPath = Url.ROOT+post.getPostImgs();
			// A final copy lets the anonymous listener reach the holder.
			final Holder holderForLoading = holder;
			ImageLoader.getInstance().displayImage(imgPath, holder.ivIcon,defaultOptions ,new ImageLoadingListener() {
        		@Override
        		public void onLoadingStarted(String imageUri, View view) {
        			// Shows the adapter's drawable field while the image loads.
        			holderForLoading.ivIcon.setImageDrawable(drawable);
        		}

        		@Override
        		public void onLoadingFailed(String imageUri, View view,
        				FailReason failReason) {
        			String message = null;
        				// Only memory and unknown failures are reported to the user
        				switch (failReason.getType()) {
        					case OUT_OF_MEMORY:
        						message = "内存不足";
        						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        						break;
        					case UNKNOWN:
        						message = "Unknown error";
        						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        						break;
        					// Network, I/O and decoding failures reach this default and show no
        					// message.
        					default:
        						break;
        				}
        			}

        		@Override
        		public void onLoadingComplete(String imageUri, View view,
        				Bitmap loadedImage) {
        						
        		}


        		@Override
        		public void onLoadingCancelled(String imageUri, View view) {
        				
        		}
        	});
		}else{
			// default post image
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.fdefaulttu, holder.ivIcon,defaultOptions ,null);
		}
		

        return convertView;
	}
	
	private Drawable drawable;
	

}
