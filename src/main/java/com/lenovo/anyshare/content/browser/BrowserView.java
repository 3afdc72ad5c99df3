/*
 * Presents a folder browser tab built from one inflated layout: a file list, a menu list, a path
 * label and a parent button. Each page load goes through loadPage, which runs a BrowserErrorTask
 * through TaskExecutor and then queues a BrowserLoadTask carrying the target container and a list
 * position in the inherited taskGroup. The displayed folder lives in current, which changes only
 * through the static setCurrent. The other static accessors hand out the lists, adapters and views
 * to code outside the class. goUp resolves parents through the MediaProvider stored by attach, so
 * attach has to run first, and setPath rebuilds the label from menuItems and current.
 */
package com.lenovo.anyshare.content.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.anyshare.BrowserErrorTask;
import com.lenovo.anyshare.BrowserFolderClickListener;
import com.lenovo.anyshare.BrowserItemClickListener;
import com.lenovo.anyshare.BrowserLoadTask;
import com.lenovo.anyshare.BrowserRecyclerListener;
import com.lenovo.anyshare.ContentContainer;
import com.lenovo.anyshare.ContentType;
import com.lenovo.anyshare.ContentUtils;
import com.lenovo.anyshare.FileAdapter;
import com.lenovo.anyshare.FileItem;
import com.lenovo.anyshare.FileMenuAdapter;
import com.lenovo.anyshare.MediaProvider;
import com.lenovo.anyshare.Preconditions;
import com.lenovo.anyshare.ResourceUtils;
import com.lenovo.anyshare.TaskExecutor;
import com.lenovo.anyshare.content.base.BaseTabContentView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BrowserView extends BaseTabContentView implements View.OnClickListener {
    private FileAdapter fileAdapter;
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
     * Remembered list positions keyed by container, stored as Integer. goUp looks up the entry for
     * current and uses 0 when there is none.
     */
    private Map scrollPositions = new HashMap();
    /**
     * Folder now on display, changed only through setCurrent. While it is null, setPath clears the
     * label and goUp does nothing and returns false.
     */
    private ContentContainer current;
    private TextView infoView;
    private View progressView;
    private ContentContainer topContainer;

    /**
     * Field initializers run after the super constructor and before the constructor body, so both
     * listeners already exist when initView wires them to the lists.
     */
    private AdapterView.OnItemClickListener menuClickListener = new BrowserFolderClickListener(this);
    private AdapterView.OnItemClickListener fileClickListener = new BrowserItemClickListener(this);

    public BrowserView(Context paramContext)
    {
        super(paramContext);
        initView(paramContext);
    }

    public BrowserView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initView(paramContext);
    }

    public BrowserView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        initView(paramContext);
    }

    /**
     * Returns the container it stored, so a caller can assign it and use it in one expression.
     */
    public static ContentContainer setCurrent(BrowserView paramLocalBrowserView, ContentContainer paramContentContainer) {
        paramLocalBrowserView.current = paramContentContainer;
        return paramContentContainer;
    }

    public static MediaProvider getSource(BrowserView paramLocalBrowserView) {
        return paramLocalBrowserView.source;
    }

    public static void setLoadingFor(BrowserView paramLocalBrowserView, boolean paramBoolean) {
        paramLocalBrowserView.setLoading(paramBoolean);
    }

    /**
     * The int is the list position handed to the load task with the container. navigate passes 0
     * so a folder opens at the top, while goUp passes the remembered position.
     */
    private void loadPage(ContentContainer paramContentContainer, int paramInt) {
        setLoading(false);
        TaskExecutor.execute(taskGroup, new BrowserLoadTask(this, paramContentContainer, paramInt));
    }

    /**
     * Runs a BrowserErrorTask carrying the flag through the one-argument TaskExecutor.execute, not
     * through the taskGroup used for page loads.
     */
    private void setLoading(boolean paramBoolean) {
        TaskExecutor.execute(new BrowserErrorTask(this, paramBoolean));
    }

    public static ContentContainer getCurrent(BrowserView paramLocalBrowserView) {
        return paramLocalBrowserView.current;
    }

    /**
     * Inflating with this as the root attaches the layout to this view, so every child is then
     * found by id under contentView. The layout and all ids are looked up by name through
     * ResourceUtils at run time.
     */
    private final void initView(Context paramContext) {
        View contentView = View.inflate(paramContext, ResourceUtils.getResourceId(getContext(), "layout", "anyshare_content_file_fragment"), this);
        this.fileList = ((ListView)contentView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "file_list")));
        this.fileItems = new ArrayList();
        this.fileAdapter = new FileAdapter(paramContext, this.fileItems, ContentType.FILE);
        this.fileList.setAdapter(this.fileAdapter);
        // These three calls turn drawing caches off for the file list; 0 is
        // ViewGroup.PERSISTENT_NO_CACHE.
        this.fileList.setDrawingCacheEnabled(false);
        this.fileList.setAlwaysDrawnWithCacheEnabled(false);
        this.fileList.setPersistentDrawingCache(0);
        this.fileList.setRecyclerListener(new BrowserRecyclerListener(this));
        this.fileList.setOnItemClickListener(this.fileClickListener);
        this.menuList = ((ListView)contentView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "file_menu_list")));
        this.menuItems = new ArrayList();
        this.menuAdapter = new FileMenuAdapter(paramContext, this.menuItems);
        this.menuList.setAdapter(this.menuAdapter);
        this.menuList.setOnItemClickListener(this.menuClickListener);
        this.pathView = ((TextView)contentView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "file_path")));
        this.menuDownView = contentView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "file_menu_down"));
        this.gotoParentButton = ((ImageButton)contentView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "goto_parent")));
        // The menu-down view is made non-clickable and gets no listener here; only the parent
        // button is routed to onClick.
        this.menuDownView.setClickable(false);
        this.gotoParentButton.setOnClickListener(this);
        this.infoView = ((TextView)contentView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "file_info")));
        this.progressView = contentView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "progress"));
    }

    public static List getSortedItems(BrowserView paramLocalBrowserView)
    {
        return paramLocalBrowserView.buildSortedItems();
    }

    public static List getFileItems(BrowserView paramLocalBrowserView) {
        return paramLocalBrowserView.fileItems;
    }

    public static FileAdapter getFileAdapter(BrowserView paramLocalBrowserView) {
        return paramLocalBrowserView.fileAdapter;
    }

    // Containers of the current folder first, then its items, each sorted.
    private List buildSortedItems()
    {
        // Needs a non-null current. Containers and items are sorted separately with the same
        // comparator and then appended in that order, so every container comes before every item
        // in the new list, whatever the comparator decides.
        ArrayList localArrayList = new ArrayList();
        List local1 = this.current.getContainers();
        Collections.sort(local1, ContentUtils.getItemComparator());
        localArrayList.addAll(local1);
        List local2 = this.current.getItems();
        Collections.sort(local2, ContentUtils.getItemComparator());
        localArrayList.addAll(local2);
        return localArrayList;
    }

    public static TextView getInfoView(BrowserView paramLocalBrowserView) {
        return paramLocalBrowserView.infoView;
    }

    public static View getProgressView(BrowserView paramLocalBrowserView) {
        return paramLocalBrowserView.progressView;
    }

    public static ListView getFileListView(BrowserView paramLocalBrowserView) {
        return paramLocalBrowserView.fileList;
    }

    public static ContentContainer getTopContainer(BrowserView paramLocalBrowserView) {
        return paramLocalBrowserView.topContainer;
    }

    public static ImageButton getGotoParentButton(BrowserView paramLocalBrowserView) {
        return paramLocalBrowserView.gotoParentButton;
    }

    public static List getMenuItems(BrowserView paramLocalBrowserView) {
        return paramLocalBrowserView.menuItems;
    }

    public static FileMenuAdapter getMenuAdapter(BrowserView paramLocalBrowserView) {
        return paramLocalBrowserView.menuAdapter;
    }

    public static ListView getMenuListView(BrowserView paramLocalBrowserView) {
        return paramLocalBrowserView.menuList;
    }

    public static void refreshPath(BrowserView paramLocalBrowserView)
    {
        paramLocalBrowserView.setPath();
    }

    /**
     * Label rules: a null current or a root folder gives an empty label, and a volume shows its
     * own name. Any other folder joins the names of menuItems, each followed by a slash, and then
     * appends the current name.
     */
    private void setPath()
    {
        if (this.current == null)
        {
            this.pathView.setText("");
            return;
        }
        // Both current and every entry of menuItems are used as FileItem, so this check comes
        // before the cast.
        Preconditions.checkTrue(this.current instanceof FileItem);
        FileItem localFileItem = (FileItem)this.current;
        if (localFileItem.isVolume())
        {
            this.pathView.setText(localFileItem.getName());
            return;
        }
        if (localFileItem.isRootFolder())
        {
            this.pathView.setText("");
            return;
        }
        // Example: menuItems named sdcard and DCIM with current named Camera give
        // sdcard/DCIM/Camera. With menuItems empty, the label is only the current name.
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
    public void attach(Context paramContext, MediaProvider paramMediaProvider)
    {
        // Only stores the provider and gives it to the adapter. No page is loaded until navigate
        // runs.
        this.source = paramMediaProvider;
        this.fileAdapter.setSource(paramMediaProvider);
    }

    @Override
    public void detach(Context paramContext)
    {
    }

    /**
     * Opens the container at list position 0.
     */
    public void navigate(ContentContainer paramContentContainer)
    {
        loadPage(paramContentContainer, 0);
    }

    @Override
    public void onNavigate(ContentContainer paramContentContainer)
    {
        navigate(paramContentContainer);
    }

    // A volume goes back to the top level, any other folder to its parent.
    public boolean goUp()
    {
        boolean bool = false;
        if (this.current != null)
        {
            // The cast requires current to be a FileItem, the same rule setPath checks.
            FileItem fileItem = (FileItem)this.current;
            if (!fileItem.isRootFolder())
            {
                // A missing entry falls back to position 0.
                Integer localInteger = (Integer)this.scrollPositions.get(this.current);
                if (localInteger == null)
                    localInteger = Integer.valueOf(0);
                if (fileItem.isVolume())
                {
                    // From a volume, go to the item the provider finds at path / for the same
                    // content type.
                    loadPage(this.source.findItem(this.current.getContentType(), "/"), localInteger.intValue());
                }
                else if (!fileItem.isRootFolder())
                {
                    // Any other non-root folder goes to the item the provider finds at its parent
                    // path.
                    loadPage(this.source.findItem(this.current.getContentType(), fileItem.getParentPath()), localInteger.intValue());
                }
                // True as soon as a load is queued; false when there is no current folder or it is
                // a root folder.
                bool = true;
            }
        }
        return bool;
    }

    @Override
    public void onClick(View paramView) {
        // Ids are resolved by name on every click and compared with the clicked view's id.
        if (paramView.getId() == ResourceUtils.getResourceId(getContext(), "id", "file_menu_down"))
        {
            // 8 is View.GONE and 0 is View.VISIBLE, so a shown menu list is hidden and otherwise
            // shown. isShown is also false when any ancestor is hidden, in which case this sets
            // the list visible.
            this.menuList.setVisibility(this.menuList.isShown() ? 8 : 0);
            return;
        }
        if (paramView.getId() == ResourceUtils.getResourceId(getContext(), "id", "goto_parent"))
        {
            goUp();
            return;
        }
    }

    public void setTopContainer(ContentContainer topContainer)
    {
        // Read back only through the static getTopContainer in this class.
        this.topContainer = topContainer;
    }


}
