/*
 * Feeds a chat list with five row kinds. getDefItemViewType picks a kind from each message's
 * reply_id and type, and the constructor maps every kind to a layout, with both sent-image kinds
 * sharing one. onCreateDefViewHolder puts the user avatar into sent rows once, when a holder is
 * made. On every bind, convert fills in the text or image, the send status and the time label,
 * reading the previous item's time to decide on the label. A failed sent row shows a resend icon,
 * and tapping it hands the message to the callback given through setResendListener. Errors while
 * picking a row kind or binding are caught and printed rather than thrown.
 */
package com.privinor.park.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.privinor.park.AppConfig;
import com.privinor.park.R;
import com.privinor.park.bean.Chat;
import com.privinor.park.callback.ChatCallback;
import com.privinor.park.image.ImageViewerLauncher;
import com.privinor.park.image.RoundedCornerTransform;
import com.privinor.park.util.DateUtil;
import com.privinor.park.util.GlideUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChatAdapter extends BaseMultiItemQuickAdapter<Chat, BaseViewHolder> {

    /**
     * Row kinds returned by getDefItemViewType and registered against layouts in the constructor;
     * each value must stay distinct and have a layout.
     */
    private static final int TYPE_RECEIVED_TEXT = 0;
    private static final int TYPE_SENT_TEXT = 1;
    private static final int TYPE_RECEIVED_IMAGE = 2;
    private static final int TYPE_SENT_IMAGE = 3;
    private static final int TYPE_SENT_IMAGE_PATH = 4;

    /**
     * Set through setResendListener and may be null; it is read when the resend icon is tapped,
     * not when the row is bound.
     */
    private ChatCallback resendListener;
    /**
     * Applied to every image load in convert, for both received and sent image rows.
     */
    private RoundedCornerTransform imageTransform;

    public ChatAdapter(RoundedCornerTransform transform) {

        // No initial list is passed; messages are supplied later through the base adapter.
        super(null);

        imageTransform = transform;

        // 绑定layout
        addItemType(TYPE_RECEIVED_TEXT, R.layout.item_chat_received_text);
        addItemType(TYPE_SENT_TEXT, R.layout.item_chat_sent_text);
        // The path kind and the URL kind share the sent image layout; they differ only in how
        // convert loads and opens the image.
        addItemType(TYPE_SENT_IMAGE_PATH, R.layout.item_chat_sent_img);
        addItemType(TYPE_SENT_IMAGE, R.layout.item_chat_sent_img);
        addItemType(TYPE_RECEIVED_IMAGE, R.layout.item_chat_received_img);
    }

    // 检测时间间隔是否大于5分钟
    private boolean isLongInterval(String currentTime, String preTime) {

        // A blank time on either side gives false, so such a row shows its label only when it is
        // the first item.
        if (!DateUtil.isBlank(currentTime) && !DateUtil.isBlank(preTime)) {

            // Times are in seconds. A difference of 301 counts as long; 300 does not. A non-numeric
            // time throws NumberFormatException, which the caller's catch absorbs.
            return Long.parseLong(currentTime) - Long.parseLong(preTime) > 5 * 60;

        } else {

            return false;

        }
    }

    // Visibility is set on every bind, since a recycled row may hold another item's label; the
    // item's show flag records the state last applied.
    private void bindTimeLabel(TextView tvTime, Chat item, boolean show, String timeString) {

        tvTime.setVisibility(show ? View.VISIBLE : View.GONE);

        item.setShow(show);

        if (show) {

            tvTime.setText(timeString);
        }
    }

    // 状态修改：0 发送中，1 成功，2 失败
    private void setStatusViews(Chat chat, BaseViewHolder holder, int state) {

        // Both views are looked up by id, so every sent layout must contain them; only sent rows
        // call this method.
        View sending = holder.getView(R.id.progress_load);

        View fail = holder.getView(R.id.iv_fail_resend);

        // A state other than 0, 1 or 2 matches no case and leaves both views as they were.
        switch (state) {

            case 0:

                sending.setVisibility(View.VISIBLE);

                fail.setVisibility(View.INVISIBLE);

                break;

            case 1:

                sending.setVisibility(View.INVISIBLE);

                fail.setVisibility(View.INVISIBLE);

                break;

            case 2:

                sending.setVisibility(View.INVISIBLE);

                fail.setVisibility(View.VISIBLE);

                // The listener is set again on each failed bind and captures this chat, so a
                // recycled row resends the message it now shows.
                fail.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (resendListener != null) {

                            resendListener.onChat(chat);

                        }
                    }
                });

                break;
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {

        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);

        // Only the sent rows load the user avatar here.
        switch (viewType) {

            case TYPE_SENT_TEXT:
            case TYPE_SENT_IMAGE:
            case TYPE_SENT_IMAGE_PATH:

                ImageView head = holder.getView(R.id.iv_avatar);

                // The avatar is loaded once per holder, not per bind, so a new avatar URL appears
                // only in holders created afterwards.
                GlideUtil.loadImageWithPlaceholder(getContext(), head, AppConfig.getUserAvatar(), R.mipmap.head);

                break;
        }

        return holder;
    }

    @Override
    protected void convert(BaseViewHolder holder, Chat item) {

        try {

            // Index in the data list, excluding headers: with one header, adapter position 3 gives
            // data index 2, whose previous item is index 1.
            int position = holder.getAdapterPosition() - getHeaderLayoutCount();

            final String body = item.getContent();

            final int state = item.getStatus();

            String time = item.getCreate_at();

            // A blank time gives an empty label text instead of calling the formatter.
            String timeString = DateUtil.isBlank(time) ? "" : DateUtil.formatDateMinute(time);

            // The first item has no predecessor, so preTime is empty; its label is still shown by
            // the position == 0 check below.
            String preTime = position > 0 ? getItem(position - 1).getCreate_at() : "";

            TextView tvContent;

            ImageView imgView;

            TextView tvTime;

            switch (holder.getItemViewType()) {

                case TYPE_RECEIVED_TEXT:

                    tvContent = holder.getView(R.id.tv_content);

                    tvTime = holder.getView(R.id.tv_time);

                    tvContent.setText(body);

                    // Returning false reports the long press as not handled, so it is not consumed
                    // here.
                    tvContent.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {

                            return false;
                        }
                    });

                    // The time label shows on the first row and wherever isLongInterval reports a
                    // gap from the previous row. Every row kind below follows the same rule.
                    bindTimeLabel(tvTime, item, position == 0 || isLongInterval(time, preTime), timeString);

                    break;

                case TYPE_SENT_TEXT:

                    tvContent = holder.getView(R.id.tv_content);

                    tvTime = holder.getView(R.id.tv_time);

                    setStatusViews(item, holder, state);

                    tvContent.setText(body);

                    tvContent.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {

                            return false;

                        }
                    });

                    bindTimeLabel(tvTime, item, position == 0 || isLongInterval(time, preTime), timeString);

                    break;

                case TYPE_RECEIVED_IMAGE:

                    tvTime = holder.getView(R.id.tv_time);

                    imgView = holder.getView(R.id.img);

                    // The same formatted string is loaded and later opened on tap, so the viewer
                    // shows the image the row displays.
                    final String receivedUrl = DateUtil.formatWithTemplate(body);

                    GlideUtil.loadUrlWithTransform(getContext(), imgView, receivedUrl, imageTransform);

                    bindTimeLabel(tvTime, item, position == 0 || isLongInterval(time, preTime), timeString);

                    imgView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            ImageViewerLauncher.openUrl(getContext(), receivedUrl);

                        }
                    });

                    break;

                case TYPE_SENT_IMAGE:

                    tvTime = holder.getView(R.id.tv_time);

                    imgView = holder.getView(R.id.img);

                    setStatusViews(item, holder, state);

                    final String sentUrl = DateUtil.formatWithTemplate(body);

                    GlideUtil.loadUrlWithTransform(getContext(), imgView, sentUrl, imageTransform);

                    bindTimeLabel(tvTime, item, position == 0 || isLongInterval(time, preTime), timeString);

                    imgView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            ImageViewerLauncher.openUrl(getContext(), sentUrl);

                        }
                    });

                    break;

                case TYPE_SENT_IMAGE_PATH:

                    tvTime = holder.getView(R.id.tv_time);

                    imgView = holder.getView(R.id.img);

                    setStatusViews(item, holder, state);

                    // Unlike the URL kinds, the body is loaded as is, without formatWithTemplate.
                    GlideUtil.loadUrlWithTransform(getContext(), imgView, body, imageTransform);

                    bindTimeLabel(tvTime, item, position == 0 || isLongInterval(time, preTime), timeString);

                    imgView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // The viewer gets a one-element array holding the body, with -1 passed
                            // as given.
                            String[] images = {body};

                            ImageViewerLauncher.openPathArray(getContext(), images, -1);

                        }
                    });

                    break;
            }

        } catch (Exception e) {

            // A failure leaves the row partly bound: views set before the exception keep their new
            // values, the rest keep their old ones.
            e.printStackTrace();
        }
    }

    /**
     * May be called after rows are bound; taps read the field when they happen.
     */
    public void setResendListener(ChatCallback callback) {

        resendListener = callback;

    }

    private class ChatHolder {

        protected CircleImageView avatar;

        protected TextView content;

        protected boolean showTime;

        protected View progressView;

        protected View resendView;
    }

    private final class TextHolder extends ChatHolder {

        private TextView textView;

    }

    private final class ImageHolder extends ChatHolder {

        private ImageView image;

    }

    @Override
    protected int getDefItemViewType(int position) {

        try {

            Chat chat = getItem(position);

            int type = chat.getType();

            int source = chat.getReply_id();

            // reply_id 为 0 时使用发送方布局
            if (source == 0) {

                // For sent messages, type 2 is an image URL and type 3 an image path; any other
                // type is text.
                if (type == 2) {

                    return TYPE_SENT_IMAGE;

                } else if (type == 3) {

                    return TYPE_SENT_IMAGE_PATH;

                } else {

                    return TYPE_SENT_TEXT;
                }

            } else {

                // Only type 2 becomes an image here; type 3 and any other type fall to received
                // text, so reply_id 7 with type 3 gives TYPE_RECEIVED_TEXT.
                if (type == 2) {

                    return TYPE_RECEIVED_IMAGE;

                } else {

                    return TYPE_RECEIVED_TEXT;
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        // This line is reached only after an exception.
        return TYPE_RECEIVED_TEXT;
    }
}
