/*
 * Shows the device contacts in an indexable list with a pinned header. ContactsLoadTask instances
 * queued in the inherited taskQueue do the loading. loadData stores the MediaProvider, starts the
 * first load and registers a ContentObserver on the contacts URI; release unregisters it, and the
 * observing flag links the two. reload queues another load with its flag set to true. Static
 * accessors expose the list, adapter, info and progress views, and let outside code replace
 * current and the contacts field.
 */
package com.lenovo.anyshare.content.contact;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lenovo.anyshare.ContactListAdapter;
import com.lenovo.anyshare.ContactsLoadTask;
import com.lenovo.anyshare.ContactsObserver;
import com.lenovo.anyshare.ContactsRefreshRunnable;
import com.lenovo.anyshare.ContentContainer;
import com.lenovo.anyshare.MediaProvider;
import com.lenovo.anyshare.ResourceUtils;
import com.lenovo.anyshare.TaskExecutor;
import com.lenovo.anyshare.content.base.BaseTabContentView;
import com.lenovo.anyshare.widget.IndexableListView;

import java.util.ArrayList;
import java.util.List;

public class ContactsView extends BaseTabContentView {
    private MediaProvider source;
    private ContactListAdapter contactAdapter;
    private IndexableListView contactList;
    private ContentContainer current;
    private List contacts;
    private TextView infoView;
    private View progressView;
    /**
     * observing guards loadData against a second call, so the observer is registered only once and
     * the first load runs only once.
     */
    private boolean observing = false;
    /**
     * new Handler() binds to the Looper of the thread that constructs the view, and the observer
     * below is built with it.
     */
    public Handler handler = new Handler();
    /**
     * Field initializers run in declaration order, so handler must be declared above this line;
     * otherwise it would still be null when the observer is created.
     */
    private ContentObserver observer = new ContactsObserver(this, handler);
    public Runnable refreshTask = new ContactsRefreshRunnable(this);

    public ContactsView(Context context) {
        super(context);
        initView(context);
    }

    public ContactsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ContactsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public static ContentContainer getCurrent(ContactsView paramContactsView) {
        return paramContactsView.current;
    }

    public static ContentContainer setCurrent(ContactsView paramContactsView, ContentContainer paramContentContainer) {
        paramContactsView.current = paramContentContainer;
        return paramContentContainer;
    }

    /**
     * Replaces only the field and returns the list it stored.
     */
    public static List setContacts(ContactsView paramContactsView, List paramList) {
        paramContactsView.contacts = paramList;
        return paramList;
    }

    public static MediaProvider getSource(ContactsView paramContactsView) {
        return paramContactsView.source;
    }

    private final void initView(Context context) {
        // Inflating with this as the root attaches the layout to this view; the layout and ids are
        // looked up by name through ResourceUtils.
        View contentView = View.inflate(context, ResourceUtils.getResourceId(getContext(), "layout", "anyshare_content_contact_fragment"), this);
        this.contactList = ((IndexableListView)contentView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "contact_list")));
        this.contacts = new ArrayList();
        this.contactAdapter = new ContactListAdapter(context, this.contacts);
        this.contactList.setAdapter(this.contactAdapter);
        // The adapter doubles as the list's scroll listener.
        this.contactList.setOnScrollListener(this.contactAdapter);
        // The header is inflated with contactList as parent and attachToRoot false, so it takes
        // the list's layout params without being added as a child.
        this.contactList.setPinnedHeaderView(LayoutInflater.from(context).inflate(ResourceUtils.getResourceId(getContext(), "layout", "anyshare_content_contact_list_header"), this.contactList, false));
        setContentView(this.contactList);
        this.infoView = ((TextView)contentView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "contact_info")));
        this.progressView = contentView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "contact_progress"));
    }

    public static List getContacts(ContactsView paramContactsView) {
        return paramContactsView.contacts;
    }

    public static ContactListAdapter getContactAdapter(ContactsView paramContactsView) {
        return paramContactsView.contactAdapter;
    }

    public static TextView getInfoView(ContactsView paramContactsView) {
        return paramContactsView.infoView;
    }

    public static View getProgressView(ContactsView paramContactsView) {
        return paramContactsView.progressView;
    }

    @Override
    public void release(Context context) {
        // observing is reset here, so after release a later loadData registers the observer again
        // and reloads the contacts.
        if (this.observing) {
            // The resolver comes from the context passed here, so it has to reach the same
            // ContentResolver that loadData registered with.
            context.getContentResolver().unregisterContentObserver(this.observer);
            this.observing = false;
        }
    }

    @Override
    public void loadData(Context context, MediaProvider paramMediaProvider)
    {
        if (this.observing)
            return;
        this.observing = true;
        this.source = paramMediaProvider;
        this.contactAdapter.setSource(paramMediaProvider);
        // The first load runs with false, before the observer is registered.
        loadContacts(false);
        // true is notifyForDescendants, so changes to any URI under Contacts.CONTENT_URI also
        // reach the observer.
        context.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, this.observer);
    }

    @Override
    public void reload() {
        // Same queue as the first load, but with the flag set to true.
        loadContacts(true);
    }

    public void loadContacts(boolean paramBoolean)
    {
        // Queued in the inherited taskQueue with this view and the flag.
        TaskExecutor.execute(taskQueue, new ContactsLoadTask(this, paramBoolean));
    }

}
