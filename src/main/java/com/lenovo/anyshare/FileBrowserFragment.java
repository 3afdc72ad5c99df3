/*
 * Dialog-style fragment that browses folders of the file source in a list with a path bar and a
 * go-to-parent button. When its view is created, it either resolves initialPath through
 * LoadFileTask or opens selectedItem directly. Both paths end in LoadDirectoryTask on the shared
 * tab task queue, which sets currentItem and then refills files, pathStack and the path text.
 * setPendingState must run before the view is created for its values to be used. setupViews must
 * run before any load result is applied, since the tasks write into the lists and views it
 * creates.
 */
package com.lenovo.anyshare;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.anyshare.content.base.BaseTabContentView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FileBrowserFragment extends DialogFragment 
implements View.OnClickListener {
	
	ListView fileList;
	ImageButton parentButton;
	
	/**
	 * Backing list for the adapter; LoadDirectoryTask replaces its contents, not the list itself.
	 */
	List files;
	FileListAdapter adapter;
	/**
	 * Ancestors of currentItem from the top down, as built by LoadDirectoryTask; only created when
	 * the path bar is shown.
	 */
	List pathStack;
	
	MediaProvider fileManager;
	
	ContentContainer currentItem;
	ContentContainer selectedItem;
	private boolean selectable = true;
	private ContentType fileType = ContentType.FILE;
	String initialPath = null;
	
	private TextView titleView;
	private TextView pathView;
	private Button closeButton;
	
	public FileBrowserFragment() {
		selectedItem = null;
	}
	
	private AdapterView.OnItemClickListener itemClickListener
		= new FileBrowserItemClickListener(this);
	
	/**
	 * Builds the list shown for currentItem: sorted sub-containers first, then sorted items, both
	 * with the same comparator. LoadDirectoryTask.execute calls it, so currentItem must already be
	 * set.
	 */
	final List listCurrentItems() {
		List items = new ArrayList();
		
		List dirs = currentItem.getContainers();
		Collections.sort(dirs, ContentUtils.getItemComparator());
		items.addAll(dirs);
		
		List files = currentItem.getItems();
		Collections.sort(files, ContentUtils.getItemComparator());
		items.addAll(files);
		
		return items;
	}
	
	// lets the load tasks and the item listener start a directory load
	static void requestDirectory(FileBrowserFragment fragment, ContentContainer item, int position, ContentType type) {
		fragment.loadDirectory(item, position, type);
	}
	
	private void loadDirectory(ContentContainer item, int position, ContentType type) {
		TaskExecutor.execute(BaseTabContentView.taskQueue,
				new LoadDirectoryTask(this, item, position));
	}
	
	private void showPath(String path, ContentType type) {
		Preconditions.checkNotNull(path);
		
		String dirName = FileUtils.getFileName(path);
		setupViews(dirName, type, true);
		loadFile(path, type);
	}
	
	private void setupViews(String title, ContentType type, boolean pathVisible) {
		// Each call recreates the files list and adapter, so data from any earlier folder is
		// dropped.
		fileList = (ListView) getView().findViewById(
				ResourceUtils.getResourceId(getActivity(), "id", "file_list"));
		files = new ArrayList();
		adapter = new FileListAdapter(getActivity(), files);
		adapter.setSource(fileManager);
		fileList.setAdapter(adapter);
		fileList.setOnItemClickListener(itemClickListener);
		
		getView().findViewById(ResourceUtils.getResourceId(getActivity(), "id", "top_area")).
			setVisibility(pathVisible ? View.VISIBLE : View.GONE);
		// pathStack, pathView and parentButton exist only when the path bar is visible;
		// LoadDirectoryTask touches them only for FILE containers, which is when openItem turns
		// the path bar on.
		if(pathVisible) {
			pathStack = new ArrayList();
			pathView = (TextView)getView().findViewById(
					ResourceUtils.getResourceId(getActivity(), "id", "file_path"));
			parentButton = (ImageButton)getView().findViewById(
					ResourceUtils.getResourceId(getActivity(), "id", "goto_parent"));
			parentButton.setOnClickListener(this);
		}
		
		titleView = (TextView) getView().findViewById(ResourceUtils.getResourceId(getActivity(), "id", "title_text"));
		titleView.setText(title);
	}
	
	/**
	 * Volumes show their own name and root folders show nothing; other folders join the pathStack
	 * names and the current name with "/". For example, pathStack [Volume, Music] with current
	 * Rock gives "Volume/Music/Rock".
	 */
	final void updatePathText() {
		if(currentItem == null) {
			pathView.setText("");
		}
		else {
			Preconditions.checkArgument(currentItem instanceof FileItem);
			FileItem fileItem = (FileItem)currentItem;
			if(fileItem.isVolume()) {
				pathView.setText(((FileItem)currentItem).getName());
			}
			else if(fileItem.isRootFolder()) {
				pathView.setText("");
			}
			else {
				String currentPath = "";
				Iterator iter = pathStack.iterator();
				while(iter.hasNext()) {
					currentPath += ((FileItem)iter.next()).getName() + "/";
				}
				currentPath += currentItem.getName();
				pathView.setText(currentPath);
			}
		}
	}
	
	private void openItem(ContentContainer item, boolean selectable, ContentType type) {
		Preconditions.checkNotNull(item);
		
		setupViews(item.getName(), type, item.getContentType() == ContentType.FILE);
		
		loadDirectory(item, 0, type);
	}
	
	private void loadFile(String path, ContentType type) {
		TaskExecutor.execute(BaseTabContentView.taskQueue, new LoadFileTask(this, path, type));
	}
	
	/**
	 * Returns false when there is no current folder or it is a root. A volume goes up to the "/"
	 * item and any other folder goes to the item at its parent path, both loaded as FILE with the
	 * list scrolled to 0.
	 */
	private boolean goToParent() {
		if(currentItem == null) {
			return false;
		}
		FileItem fileItem = (FileItem)currentItem;
		if(fileItem.isRootFolder()) {
			return false;
		}
		
		if(fileItem.isVolume()) {
			loadDirectory(fileManager.findItem(currentItem.getContentType(), "/"),
					0, ContentType.FILE);
		}
		else if(!fileItem.isRootFolder()) {
			loadDirectory(fileManager.findItem(currentItem.getContentType(), fileItem.getParentPath()),
					0, ContentType.FILE);
		}
		return true;
	}
	
	/**
	 * Stores the values read at view creation; call it before the fragment's view is created.
	 */
	public void setPendingState(ContentContainer item, boolean selectable, ContentType type) {
		this.selectedItem = item;
		this.selectable = selectable;
		this.fileType = type;
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() ==
				ResourceUtils.getResourceId(getActivity(), "id", "return_view")) {
			dismiss();
		}
		else if(v.getId() ==
				ResourceUtils.getResourceId(getActivity(), "id", "goto_parent")) {
			goToParent();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.debug("UI.BrowserFragment", "onCreateView()");

		View view = inflater.inflate(
				ResourceUtils.getResourceId(getActivity(), "layout", "anyshare_fragment_browser"),
				container, false);
		
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Logger.debug("UI.BrowserFragment", "onViewCreated()");
		
		super.onViewCreated(view, savedInstanceState);
		
		// The file source must be fetched before either load starts, since both tasks read
		// fileManager.
		fileManager = ContentManager.getInstance().peekSource();
		
		if(initialPath != null) {
			showPath(initialPath, fileType);
		}
		else {
			openItem(selectedItem, selectable, fileType);
		}

		closeButton = (Button) view.findViewById(
				ResourceUtils.getResourceId(getActivity(), "id", "return_view"));
		closeButton.setOnClickListener(this);
		
		view.findViewById(
				ResourceUtils.getResourceId(getActivity(), "id", "right_button")).setVisibility(View.GONE);
	}

}
