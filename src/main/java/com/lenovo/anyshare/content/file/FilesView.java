/*
 * Presents the file tab: a file list, a menu list whose FileItems form the path label, and buttons
 * for the menu and the parent folder. loadData loads the root at / from the MediaProvider,
 * registers a MediaReceiver for media mount, unmount and eject broadcasts, and opens the first
 * page with navigate(null). release unregisters the receiver, and the attached flag pairs the two
 * calls. Every page load goes through loadPage, which runs a FilesEmptyStateTask and then queues a
 * FilesLoadTask with a container and a list position. onGroupClick saves the list position before
 * opening a folder, and goUp hands it back when leaving that folder.
 */
package com.lenovo.anyshare.content.file;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.anyshare.ContentContainer;
import com.lenovo.anyshare.ContentType;
import com.lenovo.anyshare.ContentUtils;
import com.lenovo.anyshare.FileItem;
import com.lenovo.anyshare.FileListAdapter;
import com.lenovo.anyshare.FileMenuAdapter;
import com.lenovo.anyshare.FilesEmptyStateTask;
import com.lenovo.anyshare.FilesItemClickListener;
import com.lenovo.anyshare.FilesLoadTask;
import com.lenovo.anyshare.LoadState;
import com.lenovo.anyshare.Logger;
import com.lenovo.anyshare.MediaProvider;
import com.lenovo.anyshare.MediaReceiver;
import com.lenovo.anyshare.Preconditions;
import com.lenovo.anyshare.ResourceUtils;
import com.lenovo.anyshare.StorageException;
import com.lenovo.anyshare.TaskExecutor;
import com.lenovo.anyshare.content.base.BaseTabContentView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Tab view that browses files from the "/" root loaded on loadData, and reloads when storage is
 * mounted, unmounted or ejected.
 */
public class FilesView extends BaseTabContentView implements View.OnClickListener {
    private FileListAdapter fileAdapter;
    private List fileItems;
    private List menuItems;
    private FileMenuAdapter menuAdapter;

    private MediaProvider source;
    private ListView fileList;
    private ListView menuList;
    private TextView pathView;
    private View menuDownView;
    private ImageButton gotoParentButton;

    /**
     * Key is the container being opened, value the first visible row at that moment; goUp reads
     * the entry under current. Example: viewing from row 12, opening DCIM stores DCIM to 12, and
     * once current is DCIM, goUp loads the parent at position 12.
     */
    private Map scrollPositions = new HashMap();
    /**
     * Set from loadItem(FILE, "/") in loadData. If that throws StorageException, it keeps its
     * previous value, which is null on the first call.
     */
    private ContentContainer root;
    /**
     * Folder now on display, changed only through setCurrent. While it is null, setPath clears the
     * label and goUp returns false.
     */
    private ContentContainer current;
    private TextView infoView;
    private View progressView;
    /**
     * attached guards loadData against a second call, so the receiver is registered only once.
     */
    private boolean attached = false;

    /**
     * Built in field initializers, so both exist before initView and loadData use them.
     */
    private BroadcastReceiver mediaReceiver = new MediaReceiver(this);
    private AdapterView.OnItemClickListener fileClickListener = new FilesItemClickListener(this);

    public FilesView(Context paramContext)
    {
        super(paramContext);
        initView(paramContext);
    }

    public FilesView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initView(paramContext);
    }

    public FilesView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        initView(paramContext);
    }

    public static ContentContainer getRoot(FilesView paramLocalFilesView) {
        return paramLocalFilesView.root;
    }

    /**
     * Static route to the private navigate, opening at position 0.
     */
    public static void navigateTo(FilesView paramLocalFilesView, ContentContainer paramContentContainer) {
        paramLocalFilesView.navigate(paramContentContainer);
    }

    public static void setLoadingFor(FilesView paramLocalFilesView, boolean paramBoolean) {
        paramLocalFilesView.setLoading(paramBoolean);
    }

    /**
     * Queues the page load in taskQueue; the int is the list position to scroll back to.
     */
    private void loadPage(ContentContainer paramContentContainer, int paramInt) {
        setLoading(false);
        TaskExecutor.execute(taskQueue, new FilesLoadTask(this, paramContentContainer, paramInt));
    }

    /**
     * Runs a FilesEmptyStateTask carrying the flag through the one-argument TaskExecutor.execute,
     * not through taskQueue.
     */
    private void setLoading(boolean paramBoolean) {
        TaskExecutor.execute(new FilesEmptyStateTask(this, paramBoolean));
    }

    public static ContentContainer getCurrent(FilesView paramLocalFilesView) {
        return paramLocalFilesView.current;
    }

    public static ContentContainer setCurrent(FilesView paramLocalFilesView, ContentContainer paramContentContainer) {
        paramLocalFilesView.current = paramContentContainer;
        return paramContentContainer;
    }

    private final void initView(Context paramContext) {
        // Inflating with this as the root attaches the layout to this view, and children are then
        // found by id under contentView; names resolve through ResourceUtils.
        View contentView = View.inflate(paramContext, ResourceUtils.getResourceId(getContext(), "layout", "anyshare_content_file_fragment"), this);
        this.fileList = ((ListView)contentView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "file_list")));
        this.fileItems = new ArrayList();
        this.fileAdapter = new FileListAdapter(paramContext, this.fileItems);
        // listener comes from the base class and is handed to the adapter here.
        this.fileAdapter.setOperationListener(listener);
        this.fileList.setAdapter(this.fileAdapter);
        setContentView(this.fileList);
        this.menuList = ((ListView)contentView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "file_menu_list")));
        this.menuItems = new ArrayList();
        this.menuAdapter = new FileMenuAdapter(paramContext, this.menuItems);
        this.menuList.setAdapter(this.menuAdapter);
        // Clicks on menu entries, not on file rows, go to FilesItemClickListener.
        this.menuList.setOnItemClickListener(this.fileClickListener);
        this.pathView = ((TextView)contentView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "file_path")));
        this.menuDownView = contentView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "file_menu_down"));
        this.gotoParentButton = ((ImageButton)contentView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "goto_parent")));
        // Both the menu-down view and the parent button route to onClick here.
        this.menuDownView.setOnClickListener(this);
        this.gotoParentButton.setOnClickListener(this);
        this.infoView = ((TextView)contentView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "file_info")));
        this.progressView = contentView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "progress"));
    }

    /**
     * Back to the root, whose volumes are read again.
     */
    @Override
    public void reload() {
        // root is null when the load in loadData failed, so the state reset is then skipped.
        if (this.root != null)
            this.root.getStateHolder().setState(LoadState.UNLOAD);
        navigate(null);
    }

    /**
     * Always opens at list position 0. reload, loadData, navigateTo and onGroupClick all come
     * through here.
     */
    private void navigate(ContentContainer paramContentContainer) {
        loadPage(paramContentContainer, 0);
    }

    public static MediaProvider getSource(FilesView paramLocalFilesView) {
        return paramLocalFilesView.source;
    }

    public static List getSortedItems(FilesView paramLocalFilesView) {
        return paramLocalFilesView.buildSortedItems();
    }

    // Containers of the current folder first, then its items, each sorted.
    private List buildSortedItems()
    {
        // Needs a non-null current. Both groups are sorted with the same comparator and then
        // appended containers first, so no item can precede a container in the result.
        ArrayList localArrayList = new ArrayList();
        List local1 = this.current.getContainers();
        Collections.sort(local1, ContentUtils.getItemComparator());
        localArrayList.addAll(local1);
        List local2 = this.current.getItems();
        Collections.sort(local2, ContentUtils.getItemComparator());
        localArrayList.addAll(local2);
        return localArrayList;
    }

    public static List getFileItems(FilesView paramLocalFilesView) {
        return paramLocalFilesView.fileItems;
    }

    public static FileListAdapter getFileAdapter(FilesView paramLocalFilesView) {
        return paramLocalFilesView.fileAdapter;
    }

    public static TextView getInfoView(FilesView paramLocalFilesView) {
        return paramLocalFilesView.infoView;
    }

    public static View getProgressView(FilesView paramLocalFilesView) {
        return paramLocalFilesView.progressView;
    }

    public static ListView getFileListView(FilesView paramLocalFilesView) {
        return paramLocalFilesView.fileList;
    }

    public static List getMenuItems(FilesView paramLocalFilesView) {
        return paramLocalFilesView.menuItems;
    }

    public static FileMenuAdapter getMenuAdapter(FilesView paramLocalFilesView) {
        return paramLocalFilesView.menuAdapter;
    }

    public static ListView getMenuListView(FilesView paramLocalFilesView) {
        return paramLocalFilesView.menuList;
    }

    public static void refreshPath(FilesView paramLocalFilesView)
    {
        paramLocalFilesView.setPath();
    }

    /**
     * A null current or a root folder clears the label, and a volume shows its own name. Any other
     * folder joins the menuItems names with trailing slashes and then appends the current name.
     */
    private void setPath()
    {
        if (this.current == null) {
            this.pathView.setText("");
            return;
        }
        // current and each menuItems entry are used as FileItem, so the check comes before the
        // cast.
        Preconditions.checkTrue(this.current instanceof FileItem);
        FileItem localFileItem = (FileItem)this.current;
        if (localFileItem.isVolume()) {
            this.pathView.setText(localFileItem.getName());
            return;
        }
        if (localFileItem.isRootFolder()) {
            this.pathView.setText("");
            return;
        }
        // Example: menuItems named storage and Music with current named Live give
        // storage/Music/Live.
        String pathString = "";
        Iterator localIterator = this.menuItems.iterator();
        while (true)
        {
            if (!localIterator.hasNext())
            {
                String str = pathString + this.current.getName();
                this.pathView.setText(str);
                return;
            }
            pathString = pathString + ((FileItem)localIterator.next()).getName() + "/";
        }
    }

    @Override
    public void loadData(Context paramContext, MediaProvider paramMediaProvider)
    {
        if (this.attached)
            return;
        this.attached = true;
        this.source = paramMediaProvider;
        // A StorageException is only logged with tag UI. The adapter, the receiver and the first
        // page request still follow.
        try
        {
            this.root = this.source.loadItem(ContentType.FILE, "/");
        }
        catch (StorageException localStorageException)
        {
            Logger.d("UI", localStorageException.toString());
        }
        this.fileAdapter.setSource(paramMediaProvider);
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("android.intent.action.MEDIA_MOUNTED");
        localIntentFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        localIntentFilter.addAction("android.intent.action.MEDIA_EJECT");
        // Media broadcasts carry a file: URI, and a filter without a data scheme does not match
        // intents that carry data, so the scheme is required for the receiver to fire.
        localIntentFilter.addDataScheme("file");
        // Registered on the context passed in, so release needs a context that can unregister the
        // same receiver.
        paramContext.registerReceiver(mediaReceiver, localIntentFilter);
        // A null container is what the first page load is given.
        navigate(null);
    }

    @Override
    public void release(Context paramContext)
    {
        // Called while attached, this unregisters the receiver and clears attached, so a later
        // loadData registers it again.
        if (this.attached) {
            paramContext.unregisterReceiver(this.mediaReceiver);
            this.attached = false;
        }
    }

    @Override
    protected void onGroupClick(ContentContainer paramContentContainer)
    {
        // Stores the list's first visible row under the clicked container before leaving this
        // page. goUp reads it back once that container is current.
        this.scrollPositions.put(paramContentContainer, Integer.valueOf(this.fileList.getFirstVisiblePosition()));
        navigate(paramContentContainer);
    }

    // A volume goes back to the root, any other folder to its parent.
    public boolean goUp()
    {
        boolean bool = false;
        if (this.current != null) {
            // The cast requires current to be a FileItem, the same rule setPath checks.
            FileItem fileItem = (FileItem)this.current;
            if (!fileItem.isRootFolder())
            {
                Integer localInteger = (Integer)this.scrollPositions.get(this.current);
                if (localInteger == null)
                    localInteger = Integer.valueOf(0);
                // A volume goes back to the root loaded in loadData; any other non-root folder
                // goes to the item found at its parent path. Both use the remembered position.
                if (fileItem.isVolume())
                    loadPage(this.root, localInteger.intValue());
                else if (!fileItem.isRootFolder())
                    loadPage(this.source.findItem(this.current.getContentType(), fileItem.getParentPath()), localInteger.intValue());
                // True once a load is queued; false with no current folder or at a root folder.
                bool = true;
            }
        }
        return bool;
    }

    @Override
    public void onClick(View paramView) {
        if (paramView.getId() == ResourceUtils.getResourceId(getContext(), "id", "file_menu_down")){
            // 8 is View.GONE and 0 is View.VISIBLE, so the menu list flips between hidden and
            // shown. isShown is false when any ancestor is hidden as well.
            this.menuList.setVisibility(this.menuList.isShown() ? 8 : 0);
            return;
        }
        if (paramView.getId() == ResourceUtils.getResourceId(getContext(), "id", "goto_parent"))
        {
            goUp();
            return;
        }
    }
}
