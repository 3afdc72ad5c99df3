/*
 * Hosts a swipeable set of content tabs (contacts, apps, photos, music, videos, files) under a
 * title bar, each page being a CContentView kept in the views list and, by content type, in
 * viewMap. setup must run first: it builds either all six pages with titles or a single page with
 * the title bar hidden, attaches the adapter and schedules ContentPagersTask 100 ms later. Other
 * methods fan out over the same pages: preloadAround loads them outward from currentIndex, while
 * reset, reload, getSelected and setDataItemListener touch each page in list order. Title clicks
 * and page swipes reach this container through a switcher and a page-change listener.
 */
package com.lenovo.anyshare.content;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lenovo.anyshare.content.apps.AppsView;
import com.lenovo.anyshare.content.base.CContentView;
import com.lenovo.anyshare.content.contact.ContactsView;
import com.lenovo.anyshare.content.file.FilesView;
import com.lenovo.anyshare.content.music.MusicView;
import com.lenovo.anyshare.content.photo.PhotosView;
import com.lenovo.anyshare.content.video.VideosView;
import com.lenovo.anyshare.ContentObject;
import com.lenovo.anyshare.ContentPagerAdapter;
import com.lenovo.anyshare.ContentPagersPageChangeListener;
import com.lenovo.anyshare.ContentPagersSwitcher;
import com.lenovo.anyshare.ContentPagersTask;
import com.lenovo.anyshare.CacheManager;
import com.lenovo.anyshare.ContentType;
import com.lenovo.anyshare.ItemActionListener;
import com.lenovo.anyshare.MediaProvider;
import com.lenovo.anyshare.ResourceUtils;
import com.lenovo.anyshare.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentPagers extends FrameLayout{

	/**
	 * Kept for the later loadData and release calls on the pages, which take a Context.
	 */
	private Context context;
	private ViewPager pager;
	private ContentPagersTitleBar titleBar;
	private ContentPagerAdapter adapter;
	
	private MediaProvider contentParams;

	/**
	 * The default 2 is the photos page in the full layout (contacts 0, apps 1, photos 2);
	 * single-category setup resets it to 0.
	 */
	private int currentIndex = 2;
	/**
	 * List order is page order in the pager and matches the order titles are added to the title
	 * bar.
	 */
	private List<View> views = new ArrayList<View>();
	/**
	 * Holds only the types setup actually built, so lookups for other types return null.
	 */
	private Map<ContentType,View> viewMap = new HashMap<ContentType, View>();
	
	private ContactsView contactsView;
	private AppsView appsView;
	private PhotosView photosView;
	private MusicView musicView;
	private VideosView videosView;
	private FilesView filesView;

	public ContentPagers(Context context) {
		super(context);
		init(context);
	}

	public ContentPagers(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ContentPagers(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context){
		this.context=context;
		View root = View.inflate(context, ResourceUtils.getResourceId(this.context,"layout", "anyshare_content_pagers"),this);
		
		pager=(ViewPager)root.findViewById(ResourceUtils.getResourceId(this.context,"id", "contentpager"));
		// With at most six pages, a limit of 8 keeps every page alive instead of letting ViewPager
		// destroy off-screen ones.
		pager.setOffscreenPageLimit(8);
		
		titleBar=(ContentPagersTitleBar)root.findViewById(ResourceUtils.getResourceId(this.context,"id", "titlebar"));
		titleBar.setOnTitleClickListener(new ContentPagersSwitcher(this));
		pager.setOnPageChangeListener(new ContentPagersPageChangeListener(this));

	}
	
	/**
	 * 预加载前后view的数据
	 */
	public void preloadAround(){
		//预加载当前页面
		CContentView current=(CContentView)views.get(currentIndex);
		// views.get above throws unless setup has filled views and currentIndex is in range. Pages
		// then load outward, upper side first: with six pages and currentIndex 2 the order is 2,
		// 3, 1, 4, 0, 5, and indexes off either end are skipped.
		current.loadData(context,contentParams);
		
		for(int i=1;i<views.size();i++){
			if(currentIndex+i>=0&&currentIndex+i<views.size()){
				((CContentView)views.get(currentIndex+i)).loadData(context,contentParams);
			}
			
			if(currentIndex-i>=0&&currentIndex-i<views.size()){
				((CContentView)views.get(currentIndex-i)).loadData(context,contentParams);
			}
		}
	}
	
	/**
	 * The item's content type selects its page; with a single-category setup other types find no
	 * page and the call does nothing.
	 */
	public void updateItem(ContentObject item){
		CContentView cv=(CContentView)viewMap.get(item.getContentType());
		if(cv!=null){
			cv.uncheckItem(item);
		}
	}
	
	/**
	 * Views are appended, not cleared, so setup is meant to run once per instance.
	 */
	public void setup(MediaProvider params, ContentType category){
		this.contentParams=params;

		if(category==null){
			contactsView=new ContactsView(context);
			views.add(contactsView);
			viewMap.put(ContentType.CONTACT, contactsView);
			titleBar.addTitle(ResourceUtils.getResourceId(context,"string", "anyshare_content_title_contact"));
			
			appsView=new AppsView(context);
			views.add(appsView);
			viewMap.put(ContentType.APP, appsView);
			titleBar.addTitle(ResourceUtils.getResourceId(context,"string", "anyshare_content_title_app"));
			
			photosView=new PhotosView(context);
			views.add(photosView);
			viewMap.put(ContentType.PHOTO, photosView);
			titleBar.addTitle(ResourceUtils.getResourceId(context,"string", "anyshare_content_title_photo"));
			
			musicView=new MusicView(context);
			views.add(musicView);
			viewMap.put(ContentType.MUSIC, musicView);
			titleBar.addTitle(ResourceUtils.getResourceId(context,"string", "anyshare_content_title_music"));
			
			videosView=new VideosView(context);
			views.add(videosView);
			viewMap.put(ContentType.VIDEO, videosView);
			titleBar.addTitle(ResourceUtils.getResourceId(context,"string", "anyshare_content_title_video"));
			
			filesView=new FilesView(context);
			views.add(filesView);
			viewMap.put(ContentType.FILE, filesView);
			titleBar.addTitle(ResourceUtils.getResourceId(context,"string", "anyshare_content_title_file"));
		}else{
			// Only one page exists in this branch, so no titles are added and the bar is hidden.
			titleBar.setVisibility(View.GONE);
			if(category==ContentType.CONTACT){
				contactsView=new ContactsView(context);
				views.add(contactsView);
				viewMap.put(ContentType.CONTACT, contactsView);
			}else if(category==ContentType.APP){
				appsView=new AppsView(context);
				views.add(appsView);
				// Zip display is switched on only when the apps page is shown alone.
				appsView.setShowZip(true);
				viewMap.put(ContentType.APP, appsView);
			}else if(category==ContentType.PHOTO){
				photosView=new PhotosView(context);
				views.add(photosView);
				viewMap.put(ContentType.PHOTO, photosView);
			}else if(category==ContentType.MUSIC){
				musicView=new MusicView(context);
				views.add(musicView);
				viewMap.put(ContentType.MUSIC, musicView);
			}else if(category==ContentType.VIDEO){
				videosView=new VideosView(context);
				views.add(videosView);
				viewMap.put(ContentType.VIDEO, videosView);
			}else if(category==ContentType.FILE){
				filesView=new FilesView(context);
				views.add(filesView);
				viewMap.put(ContentType.FILE, filesView);
			}
			// Index 0 is the only valid page here; the default 2 would be out of range for
			// preloadAround.
			currentIndex=0;
		}
		
		// The adapter is built after the page list is complete, since it receives that list.
		adapter=new ContentPagerAdapter(views);
		pager.setAdapter(adapter);
		
		// Queued 100 ms after the adapter is attached.
		TaskExecutor.executeDelayed(new ContentPagersTask(this),100L);
	}
	
	/**
	 * Each page drops its selection and releases its resources (the apps page unregisters its
	 * package receiver), then the shared cache is cleared.
	 */
	public void reset(){
		for(View v:views){
			((CContentView)v).clearSelection();
			((CContentView)v).release(this.context);
		}
		
		CacheManager.getInstance().clear();
	}
	
	public void reload(){
		for(View v:views){
			((CContentView)v).reload();
		}
	}
	
	public boolean onBackPressed(){
		// Only the files page consumes Back, returning whatever goUp reports; every other page
		// returns false.
		int currItem = pager.getCurrentItem();
		try{
			View v= views.get(currItem);
			
			if(filesView!=null&&filesView.equals(v)){
				return filesView.goUp();
			}
		}catch(IndexOutOfBoundsException e){
			return false;
		}
		return false;
	}
	
	/**
	 * 获取全部被选中的items
	 */
	public List getSelected(){
		// Concatenates each page's selection in page order into one untyped list.
		List al = new ArrayList();
		for(View v:views){
			for(ContentObject item:(List<ContentObject>)((CContentView)v).getSelected()){
				al.add(item);
			}
		}
		return al;
	}
	
	/**
	 * Static accessor handing the private pager to helper classes.
	 */
	public static ViewPager getPager(ContentPagers arg) {
		return arg.pager;
	}

	public static ContentPagersTitleBar getTitleBar(ContentPagers arg) {
		return arg.titleBar;
	}

	/**
	 * 设置当前tab
	 */
	public void setCurrentTab(int index) {
		// Only the upper bound is checked; an index at or past the page count is ignored. The
		// title bar is updated before the pager.
		if(index<views.size()){
			currentIndex=index;
			titleBar.setCurrentItem(currentIndex);
			pager.setCurrentItem(currentIndex);
		}
	}

	public void setDataItemListener(ItemActionListener listener) {
		// Applies only to pages already built, so it must be called after setup.
		for(View v:views){
			((CContentView)v).setDataItemListener(listener);
		}
	}
}
