/*
 * Runs a chat screen. A paged list of Chat items is filled first from a local cache, then from the
 * network. Messages pushed by ChatSocketManager are appended, and the user's own messages are sent
 * through ApiRequests.submitChatQuestion. Each outgoing message is shown at once with status 0.
 * Its id, taken from the current time in seconds, also serves as the request code of a
 * RequestCodeCallback. That callback finds the list item by id and sets its status to 1 on success
 * or 2 on failure. An image is uploaded first, and its returned URL is then sent as the message.
 * The socket connects in onResume, closes in onPause and is destroyed in onDestroy.
 */
package com.privinor.park.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privinor.park.AppContext;
import com.privinor.park.R;
import com.privinor.park.adapter.ChatAdapter;
import com.privinor.park.api.ApiRequests;
import com.privinor.park.base.ParkApplication;
import com.privinor.park.base.fragments.ImagePickFragment;
import com.privinor.park.bean.Base;
import com.privinor.park.bean.CacheHandler;
import com.privinor.park.bean.Chat;
import com.privinor.park.bean.ChatEntity;
import com.privinor.park.bean.ImgEntity;
import com.privinor.park.storage.ObjectFileStore;
import com.privinor.park.callback.ChatCallback;
import com.privinor.park.image.RoundedCornerTransform;
import com.privinor.park.util.ChatSocketManager;
import com.privinor.park.util.CommonUtils;
import com.privinor.park.util.DateUtil;
import com.privinor.park.util.Logger;
import com.privinor.park.util.NavHelper;
import com.privinor.park.util.RequestCodeCallback;

import java.util.List;

public class ChatFragment extends ImagePickFragment {
    @BindView(R.id.et_input)
    EditText etInput;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.btn_send)
    Button btnSend;

    /**
     * The message currently being sent. createMessage replaces it, and for image sends sendMessage
     * replaces it with a placeholder that carries only the id.
     */
    private Chat draftChat;
    /**
     * Incremented on every loadData and used as the CacheHandler id, which getCacheKey appends.
     * With uid 7 and zone 3 the keys run "7ChatFragment3index1", "7ChatFragment3index2", and so
     * on.
     */
    private int cacheSeq;
    private RoundedCornerTransform imageConfig;
    /**
     * Built in initViews and passed to ChatSocketManager in onResume.
     */
    private ChatSocketManager.ChatListener messageListener;

    @Override
    protected int getTitleResId() {
        return R.string.consult;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_consult;
    }

    /**
     * The id and create_at both hold the current time in whole seconds, so 5,500 ms gives id 5.
     * The status lookups stop at the first list item whose id matches.
     */
    private void createMessage(int type, String data) {
        draftChat = new Chat();
        draftChat.setReply_id(0);
        draftChat.setType(type);
        int id = (int) (System.currentTimeMillis() / 1000);
        draftChat.setId(id);
        draftChat.setStatus(0);
        draftChat.setCreate_at(String.valueOf(id));

        // Type 1 is text: the content is the typed text and the input is cleared. Any other type
        // stores imagePath as the content and starts an upload only when imageFile is non-null.
        if (type == 1) {
            draftChat.setContent(data);
            etInput.setText("");
        } else {
            draftChat.setContent(imagePath);
            if (imageFile != null) {
                uploading = true;
                uploadImage(id, imagePath);
            }
        }

        // The item appears in the list before the server answers, still with status 0.
        adapter.addData(draftChat);
        scrollToBottom();
    }

    /**
     * The id is the request code, so every outcome can find the list item created for this image.
     * A response code of 0 goes to uploadListener.onError. Any other code takes the first returned
     * file URL and, if it is not blank, calls sendMessage with the same id.
     */
    private void uploadImage(final int id, String path) {
        ImagePickFragment.uploadTalk(path).enqueue(new RequestCodeCallback(id) {
            @Override
            public void onSuccess(String data) {
                ImgEntity entity = AppContext.newGson().fromJson(data, ImgEntity.class);
                if (entity.getCode() == 0) {
                    if (uploadListener != null) {
                        uploadListener.onError();
                    }
                } else {
                    uploading = false;
                    String url = entity.getData().get(0).getFile();
                    if (!DateUtil.isBlank(url)) {
                        sendMessage(url, id);
                    }
                }
            }

            @Override
            public void onError() {
                // A failed upload marks the matching item with status 2, which lets the resend
                // listener retry it.
                int seq = getRequestCode();
                try {
                    uploading = false;
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        Chat single = (Chat) adapter.getItem(i);
                        if (single.getId() == seq) {
                            Logger.error("refresh");
                            single.setStatus(2);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * With an empty pic this sends the typed text as a new text message. With a pic URL no new
     * item is added, and draftChat only carries the id so the callback updates the image item that
     * already exists. The current input text is read first and sent along with the pic in both
     * cases.
     */
    private void sendMessage(final String pic, int id) {
        String text = etInput.getText().toString();
        // Only exactly empty strings are rejected here, so whitespace-only text passes.
        if (text.equals("") && pic.equals("")) {
            ParkApplication.showShortToast("内容不能为空");
            return;
        }
        if (DateUtil.isBlank(pic)) {
            // createMessage clears the input, but text was read on the line above and still holds
            // the message.
            createMessage(1, text);
        } else {
            draftChat = new Chat();
            draftChat.setId(id);
        }

        ApiRequests.submitChatQuestion(text, pic).enqueue(new RequestCodeCallback(draftChat.getId()) {
            @Override
            public void onError() {
                int seq = getRequestCode();
                try {
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        Chat single = (Chat) adapter.getItem(i);
                        if (single.getId() == seq) {
                            Logger.error("refresh");
                            single.setStatus(2);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String data) {
                int seq = getRequestCode();
                try {
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        Chat single = (Chat) adapter.getItem(i);
                        if (single.getId() == seq) {
                            Logger.error("refresh");
                            single.setStatus(1);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 滚动到列表底部【最新消息】
     */
    private void scrollToBottom() {
        layoutManager.scrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new ChatAdapter(imageConfig);
    }

    @Override
    protected void onItemClick(int position, Object data) {
    }

    /**
     * Creates a new CacheHandler for the current page and a new cache key on every call. Until
     * cacheSaved is set, the cached response is read and shown first if it passes
     * checkResponseToast. The network request is always made afterwards and its result is handled
     * by requestCallback.
     */
    @Override
    protected void loadData(boolean refresh) {
        this.isRefresh = refresh;
        updatePage(refresh);

        cacheHandler = new CacheHandler(page);
        cacheSeq++;
        cacheHandler.setId(cacheSeq);

        if (!cacheSaved) {
            Logger.error("cache_read=" + getCacheKey());
            cacheHandler.setCacheResponse(ObjectFileStore.readStringObject(getActivity(), getCacheKey()));
            if (CommonUtils.checkResponseToast(cacheHandler.getCacheResponse(), false)) {
                handleData(parseData(cacheHandler.getCacheResponse()));
            }
        }

        ApiRequests.getUserChat(cacheHandler.getPage()).enqueue(requestCallback);
    }

    @Override
    protected List parseData(String data) {
        return AppContext.newGson().fromJson(data, ChatEntity.class).getData();
    }

    @Override
    protected void finishFirstLoad() {
        // A refresh scrolls to the newest message before the base class finishes the load.
        if (isRefresh) {
            scrollToBottom();
        }

        super.finishFirstLoad();

        // After a load, page holds the id of the top list item rather than a page number. If that
        // item has id 120, the next load-more builds CacheHandler(120) and requests
        // getUserChat(120). A refresh resets page to 1.
        if (adapter.getItemCount() > 0) {
            page = ((Base) adapter.getItem(0)).getId();
        }
        Logger.error("page=" + page);

        ((ChatAdapter) adapter).setResendListener(new ChatCallback() {
            @Override
            public void onChat(Chat chat) {
                if (chat.getType() == 1) {
                    ApiRequests.submitChatQuestion(chat.getContent(), null).enqueue(new RequestCodeCallback(chat.getId()) {
                        @Override
                        public void onSuccess(String data) {
                            int seq = getRequestCode();
                            for (int i = 0; i < adapter.getItemCount(); i++) {
                                Chat single = (Chat) adapter.getItem(i);
                                if (single.getId() == seq) {
                                    Logger.error("refresh");
                                    single.setStatus(1);
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }

                        @Override
                        public void onError() {
                            int seq = getRequestCode();
                            for (int i = 0; i < adapter.getItemCount(); i++) {
                                Chat single = (Chat) adapter.getItem(i);
                                if (single.getId() == seq) {
                                    Logger.error("refresh");
                                    single.setStatus(2);
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    });
                } else {
                    uploadImage(chat.getId(), chat.getContent());
                }
            }
        });
    }

    @Override
    protected void onUploadStart() {

    }

    @Override
    protected void uploadPicture() {
        // A toast is shown and nothing is sent only when both the path is empty and the file does
        // not exist.
        if (TextUtils.isEmpty(imagePath)
                && !imageFile.exists()) {
            ParkApplication.showShortToast(getString(R.string.title_icon_null));
            return;
        }

        // Type 3 marks an image message; the data argument is ignored for any type other than 1.
        createMessage(3, null);
    }

    @Override
    protected String getCacheName() {
        // Scopes the cache to the user and zone, so uid 7 in zone 3 gives "7ChatFragment3".
        return AppContext.uid + ChatFragment.class.getSimpleName() + AppContext.zoneId;
    }

    @Override
    protected String getCacheKey() {
        return getCacheName() + "index" + cacheHandler.getId();
    }

    @Override
    protected void updatePage(boolean refresh) {
        // Refresh starts again at page 1. Load-more keeps the cursor set in finishFirstLoad and
        // shows the loading footer.
        if (refresh) {
            page = 1;
        } else {
            setFooterState(FOOTER_LOADING);
        }
    }

    @Override
    protected void initViews(View view) {
        // These flags and imageConfig are set before super.initViews. createAdapter passes
        // imageConfig to ChatAdapter, so it must already exist by then.
        stackFromEnd = true;
        loadMoreEnabled = true;
        emptyAsError = false;
        imageConfig = new RoundedCornerTransform(getContext(), 10);
        super.initViews(view);

        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Any touch that starts on the list hides the keyboard. Returning false lets
                // scrolling and item clicks go through.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    NavHelper.hideKeyboard(activity, rv);
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        etInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the EditText still take focus and place the cursor after
                // the scroll.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    scrollToBottom();
                }
                return false;
            }
        });

        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPictureChooser();
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a text message; the 0 id is not used because createMessage assigns its own
                // id.
                sendMessage("", 0);
            }
        });

        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendMessage("", 0);
                    handled = true;
                }
                return handled;
            }
        });

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the send button while the input has text and the add-image icon while it
                // is empty.
                if (s.length() > 0) {
                    ivAdd.setVisibility(View.GONE);
                    btnSend.setVisibility(View.VISIBLE);
                } else {
                    ivAdd.setVisibility(View.VISIBLE);
                    btnSend.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        messageListener = new ChatSocketManager.ChatListener() {
            @Override
            public void onChatReceived(final Chat data) {
                // Socket callbacks are posted to the UI thread before the adapter is touched. Any
                // exception there is caught and printed.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            adapter.addData(data);
                            scrollToBottom();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
    }

    @Override
    public void onDestroy() {
        // The socket is fully destroyed before the fragment's own teardown. onPause only closes
        // it, and onResume reconnects it with messageListener.
        ChatSocketManager.getInstance(null).destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        ChatSocketManager.getInstance(null).close();
    }

    @Override
    public void onResume() {
        super.onResume();
        ChatSocketManager.getInstance(messageListener).connect();
    }
}
