/*
 * Conversation list of the older chat tab (ConversationListFragment1): one row per IM
 * conversation id, with the server's patient details looked up by that id and the unread count
 * kept with the id. Rows are ConversationAdapter2's.
 */
package com.galdenor.zydoctor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galdenor.zydoctor.entity.ConversationEntity;
import com.galdenor.zydoctor.ui.fragment.ConversationListFragment1;

import java.util.List;
import java.util.Map;

/**
 * ListView adapter whose row order comes from mData and whose row details come from mEntities.
 */
public class ConversationAdapter extends BaseAdapter {

    private Context mContext;
    private List<ConversationListFragment1.Test> mData;
    private Map<String, ConversationEntity> mEntities;

    /**
     * mEntities is keyed by conversation id, the same value as Test.conversationId.
     */
    public ConversationAdapter(Context context, List<ConversationListFragment1.Test> data, Map<String, ConversationEntity> entities) {
        this.mContext = context;
        this.mData = data;
        this.mEntities = entities;
    }

    /**
     * Replaces the list and the map together before redrawing. Both are stored as passed, not
     * copied.
     */
    public void resetData(List<ConversationListFragment1.Test> data, Map<String, ConversationEntity> entities) {
        this.mData = data;
        this.mEntities = entities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item id, so an id does not follow its conversation after
        // resetData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is built when nothing is recycled; a recycled view must carry its RowHolder as
        // its tag.
        ConversationAdapter2.RowHolder holder = convertView == null
                ? ConversationAdapter2.RowHolder.create(mContext) : (ConversationAdapter2.RowHolder) convertView.getTag();
        ConversationListFragment1.Test test = mData.get(position);
        // When the server has no details for an id, the row shows the conversation id as the name
        // and no head image.
        ConversationEntity entity = mEntities.get(test.conversationId);
        holder.bind(entity != null ? entity.getPatientName() : test.conversationId,
                entity != null ? entity.getPatientHeadImg() : null, test.conversationId, test.getUnreadMsgCount());
        return holder.root;
    }
}
