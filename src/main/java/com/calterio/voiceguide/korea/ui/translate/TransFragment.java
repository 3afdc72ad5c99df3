/*
 * Runs a translation screen: the user types or dictates text, picks source and target languages in
 * two spinners whose positions persist in the "app_setting" preferences, and submits with the
 * button or the Enter key. trans() resets the speech state, checks the network and input, shows
 * the progress dialog and sends a TransRequestModel through RequestController.
 * handleDataRequestTaskMessage parses the reply, shows the text, shows the speak button when the
 * reply carries speech data, and stores a row in the translation cache database. Tapping speak
 * downloads audio on a worker thread; the fragment's handler then plays the cached file and stores
 * a second row with the same timestamp.
 */
package com.calterio.voiceguide.korea.ui.translate;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.api.translate.Language;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.calterio.base.common.MfwCommon;
import com.calterio.base.engine.DataRequestTask.DataRequestTask;
import com.calterio.base.model.RequestModel;
import com.calterio.base.utils.InputMethodUtils;
import com.calterio.base.utils.MfwLog;
import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.business.VoiceGuideBusiness;
import com.calterio.voiceguide.korea.data.request.RequestController;
import com.calterio.voiceguide.korea.data.request.model.TransRequestModel;
import com.calterio.voiceguide.korea.data.response.TransModelItem;
import com.calterio.voiceguide.korea.db.DBTranslateCache;
import com.calterio.voiceguide.korea.db.TransCacheInfo;
import com.calterio.voiceguide.korea.main.VoiceGuideBaseFragment;
import com.calterio.voiceguide.korea.ui.widget.TransProgressDialog;
import com.calterio.voiceguide.korea.utility.file.FileHandler;
import com.calterio.voiceguide.korea.utility.helper.JsonParser;
import com.calterio.voiceguide.korea.utility.helper.NetStatusHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransFragment extends VoiceGuideBaseFragment implements
        View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnKeyListener {

    
    @Override
    public String getPageName() {
        return null;
    }

    /**
     * Static reference to the title bar of the current layout, reassigned each time init runs.
     */
    public static View titleView;

    /**
     * Lazily created single instance kept in a static field; a fragment the system restores after
     * the activity is re-created takes its place when it attaches.
     */
    public static TransFragment getInstance() {
        if (mTransFragment == null) {
            mTransFragment = new TransFragment();
        }
        return mTransFragment;
    }

    /**
     * Holds the instance made by getInstance, or the one most recently attached in onAttach.
     */
    private static TransFragment mTransFragment;

    /**
     * Codes that handler switches on; the handler is also passed to playVoice, and on
     * SPEAK_COMPLETE it restores the speak button's icon.
     */
    private final static int TRANSLATE_COMPLETE = 0;

    private final static int SPEAK_COMPLETE = 1;

    private final static int GET_SPEAK_COMPLETE = 2;

    private TransProgressDialog mProgressDialog = null;

    private SharedPreferences pre;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The text is cut from index 2 up to the last double quote, so for the text ["ab"] the
            // last quote is at 4 and substring(2, 4) gives ab; text without a quote is kept whole.
            if (msg.what == TRANSLATE_COMPLETE) {
                try {
                    // Any exception from dismiss is swallowed so the result is still shown.
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                }
                if (translatedText != null) {
                    int index = translatedText.lastIndexOf("\"");
                    translatedText = index < 0 ? translatedText
                            : translatedText.substring(2, index);
                    transresult.setText(translatedText);
                    // trans() sets speakFlag to false, so this branch hides the button unless
                    // something sets it again.
                    if (speakFlag) {
                        speak.setVisibility(View.VISIBLE);
                        animationDrawable.setOneShot(true);
                    } else {
                        speak.setVisibility(View.GONE);
                    }
                    // Records the shown result as a new cache row with a fresh timestamp in
                    // transTime.
                    saveTransCacheText();
                }
            } else if (msg.what == SPEAK_COMPLETE) {
                // Replaces the animated background set by play() with the static icon once
                // playback reports it is done.
                speak.setBackgroundResource(R.drawable.voice_play);
                animationDrawable.setOneShot(true);
            } else if (msg.what == GET_SPEAK_COMPLETE) {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                }
                // play() runs only when the download succeeded, so it never reads a missing or
                // stale cache file.
                if (speakDownedFlag) {
                    play();
                    // Stores the downloaded audio under the transTime of the text row saved for
                    // the same result.
                    saveTransCacheVoice();
                }
            }
        }
    };

    private ImageButton clear, alter, transHistory, speakWrite;

    private Button submit;

    private ImageButton speak;

    private LinearLayout speakLayout;

    /**
     * Parallel to R.array.language: spinner position i maps to languageKey[i], which trans() looks
     * up in languageTag, so each key must be a Language constant name.
     */
    private String[] languageKey;

    private Spinner transfrom, transto;

    private List<String> list;

    private EditText transtext;

    private TextView transresult;

    private ArrayAdapter adapter;

    /**
     * Maps each Language constant's name to the constant; filled once in init.
     */
    private Map<String, Language> languageTag = new HashMap<String, Language>();

    /**
     * Latest result text, shown in transresult and written into both cache rows.
     */
    private String translatedText;

    /**
     * Parsed reply of the last request; its speak value is what the speak button downloads.
     */
    private TransModelItem transResultitem;

    private AnimationDrawable animationDrawable;

    private VoiceGuideBusiness business;

    /**
     * speakDownedFlag turns true once audio for the current result has been fetched, so later taps
     * replay the cache file without downloading again; it is written by the worker thread.
     * speakFlag is only read by the TRANSLATE_COMPLETE branch.
     */
    private boolean speakDownedFlag, speakFlag;

    /**
     * Timestamp of the last text row, reused so the audio row carries the same time.
     */
    private String transTime;

    private Toast mToast;

    /**
     * Preferences named after the package, holding the dictation engine and sample rate; separate
     * from pre.
     */
    private SharedPreferences mSharedPreferences;

    @Override
    protected int getLayoutId() {
        return R.layout.view_translate;
    }

    @Override
    protected void init() {
        titleView = view.findViewById(R.id.view_title_bar);
        business = new VoiceGuideBusiness();
        transHistory = (ImageButton) view.findViewById(R.id.trans_history);
        transHistory.setOnClickListener(this);
        business = new VoiceGuideBusiness();
        transtext = (EditText) view.findViewById(R.id.trans_text);
        transtext.setOnKeyListener(this);
        transtext.addTextChangedListener(mTextWatcher);
        transresult = (TextView) view.findViewById(R.id.trans_result);
        transfrom = (Spinner) view.findViewById(R.id.translate_main_from);
        transto = (Spinner) view.findViewById(R.id.translate_main_to);
        alter = (ImageButton) view.findViewById(R.id.translate_main_alter);
        alter.setOnClickListener(this);
        clear = (ImageButton) view.findViewById(R.id.trans_clear);
        clear.setOnClickListener(this);
        submit = (Button) view.findViewById(R.id.trans_submit);
        submit.setOnClickListener(this);
        speak = (ImageButton) view.findViewById(R.id.trans_speak);
        speakLayout = (LinearLayout) view
                .findViewById(R.id.trans_speak_layout);
        speakLayout.setOnClickListener(this);
        speak.setOnClickListener(this);
        speakWrite = (ImageButton) view.findViewById(R.id.speak_write);
        speakWrite.setOnClickListener(this);
        // Indexes every Language constant by name so string keys from resources can be turned into
        // constants.
        Language[] googlelanguage = Language.values();
        for (int i = 0; i < googlelanguage.length; i++) {
            languageTag.put(googlelanguage[i].name(), googlelanguage[i]);
        }
        String[] language = view.getResources()
                .getStringArray(R.array.language);
        list = new ArrayList<String>();
        for (int i = 0; i < language.length; i++) {
            list.add(language[i]);
        }
        languageKey = view.getResources().getStringArray(R.array.languageKey);
        // One adapter backs both spinners, so both offer the same list in the same order.
        adapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pre = activity.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        transfrom.setAdapter(adapter);
        transto.setAdapter(adapter);
        transfrom.setPromptId(R.string.trans_pro_tile);
        transto.setPromptId(R.string.trans_pro_tile);
        // Restores the saved positions, defaulting to the first entry as source and the second as
        // target.
        int transFrom = pre.getInt("transFrom", 0);
        transfrom.setSelection(transFrom);
        int transTo = pre.getInt("transTo", 1);
        transto.setSelection(transTo);
        // The source spinner uses this fragment's onItemSelected, which also controls the
        // dictation button; the target spinner only stores its position.
        transfrom.setOnItemSelectedListener(this);
        transto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                    int arg2, long arg3) {
                SharedPreferences.Editor editor = pre.edit();
                editor.putInt("transTo", arg2);
                editor.commit();
                // a spinner restored from saved state reports its selection before it has a view
                if (arg1 != null)
                    ((TextView) arg1).setGravity(Gravity.CENTER);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        new TransProgressDialog(activity);
        // The dialog is created once here; each use sets its own message before show.
        mProgressDialog = TransProgressDialog.createDialog(activity, getString(R.string.transing));

        // One Toast reused by showTip, which swaps its text and shows it again.
        mToast = Toast.makeText(activity, "", Toast.LENGTH_LONG);
        mSharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Activity.MODE_PRIVATE);
        // Logs in the speech SDK user with the app id from resources, before the dictation dialog
        // can be used.
        SpeechUser.getUser().login(activity, null, null,
                "appid=" + getString(R.string.app_id), null);
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the view by identity, so one click matches at most one of the
        // buttons.
        if (v == speakWrite) {
            // Input is cleared first because the dictation listener appends recognized text.
            transtext.setText("");
            showIatDialog();
        }
        if (v == clear) {
            transtext.setText("");
            transresult.setText("");
        }
        if (v == transHistory) {
            // Hides the keyboard so it doesn't stay over the history panel.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            TransHistoryPanel.open(activity);
        }
        if (v == submit)
            trans();
        // With audio already fetched the cache file plays at once; otherwise it is downloaded on a
        // new thread while the dialog shows.
        if (v == speakLayout || v == speak) {
            if (speakDownedFlag)
                play();
            else {
                mProgressDialog.setMessage(getString(R.string.getting_audio));
                try {
                    mProgressDialog.show();
                } catch (Exception e) {
                }
                new Thread() {
                    public void run() {
                        try {
                            // An exception leaves speakDownedFlag false, as this branch only runs
                            // when it already was.
                            speakDownedFlag = TransPage.speak(transResultitem
                                    .getSpeak());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Views are updated only from the handler, not from this thread.
                        handler.sendEmptyMessage(GET_SPEAK_COMPLETE);
                    }
                }.start();
            }
        }
        // Swaps the source and target positions, keeping the old source in opt before it is
        // overwritten.
        if (v == alter) {
            int opt = transfrom.getSelectedItemPosition();
            transfrom.setSelection(transto.getSelectedItemPosition());
            transto.setSelection(opt);
            String selectedItem = (String) transfrom.getSelectedItem();
            String selectedItem1 = (String) transto.getSelectedItem();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mTransFragment = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Hides the keyboard before the page leaves the screen.
        InputMethodUtils.hideInputMethod(activity, transtext);
        super.onPause();
    }

    /**
     * Shows the animated speak drawable looping, then hands the bytes of the fixed cache file to
     * playVoice with the handler; the loop is set to one-shot when SPEAK_COMPLETE arrives.
     */
    private void play() {
        speak.setBackgroundResource(R.drawable.speak);
        animationDrawable = (AnimationDrawable) speak.getBackground();
        if (animationDrawable.isRunning()) {// 是否正在运行？
            animationDrawable.stop();// 停止动画
            animationDrawable.setOneShot(false);
            animationDrawable.start();
        } else {
            animationDrawable.setOneShot(false);
            animationDrawable.start();
        }
        try {
            // Failures to read or play the file are only printed.
            business.playVoice(activity,
                    FileHandler.getBytesFromFile(new File(
                            "/sdcard/mfo/voiceguide_korea/cache", "trans.cache")),
                    handler);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reacts only to translation requests: action 2 carries a reply body to parse, action 3 only
     * closes the dialog.
     */
    @Override
    protected void handleDataRequestTaskMessage(int action, DataRequestTask task) {
        super.handleDataRequestTaskMessage(action, task);
        RequestModel model = task.getModel();
        if (model instanceof TransRequestModel) {
            switch (action) {
                case 2:
                    if (MfwCommon.DEBUG) {
                        MfwLog.d("RoadBookCover",
                                "handleDataRequestTaskMessage new String(task.getResponse())-->>"
                                        + new String(task.getResponse()));
                    }
                    try {
                        // The reply bytes are decoded as UTF-8 before parsing.
                        model.parseJson(new String(task.getResponse(), "UTF-8"), task);

                        transResultitem = ((TransRequestModel) model).getmItem();
                        try {
                            mProgressDialog.dismiss();
                        } catch (Exception e) {
                        }
                        // A null item or empty text leaves the result area empty, as trans()
                        // cleared it before the request.
                        if (transResultitem != null && !TextUtils.isEmpty(transResultitem.getText())) {
                            translatedText = transResultitem.getText();
                            transresult.setText(translatedText);
                            // The speak button shows only when the reply has a speak value to
                            // download.
                            if (TextUtils.isEmpty(transResultitem.getSpeak()))
                                speak.setVisibility(View.GONE);
                            else
                                speak.setVisibility(View.VISIBLE);
                            saveTransCacheText();
                        }

                    } catch (Exception e) {
                        try {
                            mProgressDialog.dismiss();
                        } catch (Exception e2) {
                        }
                    }
                    break;
                case 3:
                    try {
                        mProgressDialog.dismiss();
                    } catch (Exception e) {
                    }
                    break;
            }

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
            long arg3) {
        // Stores the source position, then shows the dictation button only when the source is the
        // first entry of R.array.language.
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("transFrom", arg2);
        editor.commit();
        if (arg2 == 0) {
            speakWrite.setVisibility(View.VISIBLE);
        } else {
            speakWrite.setVisibility(View.GONE);
        }
        // The view is null when the spinner reports a selection before it has a view.
        if (arg1 != null)
            ((TextView) arg1).setGravity(Gravity.CENTER);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * Reads the downloaded audio back from the fixed cache path; returns null if reading fails.
     */
    private byte[] getCacheVoice() {
        File voiceFile = new File("/sdcard/mfo/voiceguide_korea/cache",
                "trans.cache");
        byte[] data = null;
        try {
            data = FileHandler.readRawDataFromFile(voiceFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Opens the cache database and writes a row for the current pair with no audio, setting
     * transTime for the later audio row.
     */
    private void saveTransCacheText() {
        DBTranslateCache cacheDB = new DBTranslateCache();
        cacheDB.createDb();
        TransCacheInfo info = new TransCacheInfo();
        transTime = String.valueOf(System.currentTimeMillis());
        info.setTime(transTime);
        info.setFromlan(transfrom.getSelectedItem().toString());
        info.setTolan(transto.getSelectedItem().toString());
        info.setContent(transtext.getText().toString());
        info.setResult(translatedText);
        info.setVoice(null);
        cacheDB.insertTransInfo(info);
    }

    /**
     * Writes a row with the same time, languages, input and result as the text row, now with the
     * audio bytes.
     */
    private void saveTransCacheVoice() {
        DBTranslateCache cacheDB = new DBTranslateCache();
        cacheDB.createDb();
        TransCacheInfo info = new TransCacheInfo();
        info.setTime(transTime);
        info.setFromlan(transfrom.getSelectedItem().toString());
        info.setTolan(transto.getSelectedItem().toString());
        info.setContent(transtext.getText().toString());
        info.setResult(translatedText);
        info.setVoice(getCacheVoice());
        cacheDB.insertTransInfo(info);
    }

    /**
     * Only the down event of the Enter key starts a translation and is consumed; other keys and
     * the up event pass through.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean returnFlag = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                trans();
                returnFlag = true;
            }
        }
        return returnFlag;
    }

    private void trans() {
        // Clears state of the previous result so its audio can't be replayed for a new one.
        speakFlag = false;
        speakDownedFlag = false;
        speak.setVisibility(View.GONE);
        transresult.setText("");
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(transtext.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        // Without a network only a toast is shown and no request is made.
        Boolean mNetStatus = NetStatusHelper.checkNetwork(activity);
        if (!mNetStatus) {
            Toast.makeText(activity, R.string.noNetwork, Toast.LENGTH_SHORT).show();
        } else {
            // Line breaks are sent as spaces, so "a\nb" is sent as "a b".
            String transContent = transtext.getText().toString()
                    .replace("\n", " ");
            if (transContent == null || transContent.equals(""))
                Toast.makeText(activity, R.string.notranstext, Toast.LENGTH_SHORT)
                        .show();
            else {
                mProgressDialog.setMessage(activity
                        .getString(R.string.transing));
                try {
                    mProgressDialog.show();
                } catch (Exception e) {
                }
                // Spinner positions map through languageKey to Language constants, whose toString
                // values are sent as source and target.
                RequestController.requestData(
                        new TransRequestModel(transContent, languageTag.get(
                                languageKey[transfrom.getSelectedItemPosition()])
                                .toString(), languageTag.get(
                                languageKey[transto.getSelectedItemPosition()])
                                .toString()), 1,
                        mDataRequestHandler);
            }
        }
    }
    
    /**
     * Builds a new dictation dialog on each call, reading the engine and sample rate from
     * mSharedPreferences: "rate8k" selects 8000, any other value 16000.
     */
    public void showIatDialog(){
        iatDialog = new RecognizerDialog(activity);
        
        String engine = mSharedPreferences.getString(
                getString(R.string.preference_key_iat_engine),
                getString(R.string.preference_default_iat_engine));
        iatDialog.setParameter("cloud_grammar", null);
        iatDialog.setParameter("domain", engine);
        
        // 设置采样率
        String frequency = mSharedPreferences.getString(getString(R.string.preference_key_iat_rate),
                getString(R.string.preference_default_iat_rate));
        if (frequency.equals("rate8k"))
            iatDialog.setParameter("sample_rate", "8000");
        else
            iatDialog.setParameter("sample_rate", "16000");

        iatDialog.setListener(recognizerDialogListener);
        iatDialog.show();
        showTip(getString(R.string.text_iat_begin));
    }

    
    /**
     * 听写监听器。
     */
    RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
        // Each partial result is appended and the cursor moved to the end; isLast is not checked.
        public void onResult(RecognizerResult results, boolean isLast) {
            String text = JsonParser.parseIatResult(results.getResultString());
            transtext.append(text);
            transtext.setSelection(transtext.length());
        }

        // Recognition errors are ignored.
        public void onError(SpeechError error) {
        }
    };

    private RecognizerDialog iatDialog;

    /**
     * 显示提示
     */
    private void showTip(String str) {
        // Empty or null text shows no toast.
        if (!TextUtils.isEmpty(str)) {
            mToast.setText(str);
            mToast.show();
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty input hides the clear button and clears the result; INVISIBLE keeps the
            // button's space in the layout.
            String userInput = s.toString();
            if (TextUtils.isEmpty(userInput)) {
                clear.setVisibility(View.INVISIBLE);
                transresult.setText("");
            } else {
                clear.setVisibility(View.VISIBLE);
            }
        }
    };

}
