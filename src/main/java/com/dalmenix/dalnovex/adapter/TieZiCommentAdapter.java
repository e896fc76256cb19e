/*
 * Binds a post's replies to an expandable list: each group is one reply with author name, time,
 * text, avatar, attached images and a delete button, and each child is a comment under that reply,
 * followed by one extra "view more" row when the reply's viewMore flag is 1. Row views are
 * inflated once and recycled, so click listeners are attached only at inflation and read the
 * current group position from the view's tag, which every bind rewrites. Deleting sends a request
 * and, on success, removes the matching replies from the shared commontList, broadcasts the new
 * reply count and refreshes the list. The comment button opens a popup that calls back into the
 * hosting activity's onComment or huifu.
 */
package com.dalmenix.dalnovex.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.beans.LunTanCommontBean;
import com.dalmenix.dalnovex.beans.TieZiQuanXianBean;
import com.dalmenix.dalnovex.constants.NetPublicConstant;
import com.dalmenix.dalnovex.luntan.ChaKanGengDuoPingKuanActivity;
import com.dalmenix.dalnovex.luntan.TieZiDetailActivity;
import com.dalmenix.dalnovex.network.HttpRequest;
import com.dalmenix.dalnovex.utils.DensityUtil;
import com.dalmenix.dalnovex.utils.SPUtils;
import com.dalmenix.dalnovex.utils.XImageLoader;
import com.dalmenix.dalnovex.volley.MyJsonRequest;
import com.dalmenix.dalnovex.volley.XErrorListener;
import com.dalmenix.dalnovex.volley.XRequestListener;
import com.dalmenix.sunsunhome.R;
import com.sylarix.uilibs.extend.component.dialog.ImageViewerDialog;

import java.util.Iterator;
import java.util.List;

/**
 * 评论adapter
 */
public class TieZiCommentAdapter extends BaseExpandableListAdapter {
    /**
     * Shared data for all rows; the delete callback removes entries from its list, so groups are
     * always read from it by position at bind or click time.
     */
    LunTanCommontBean commontList;
    TieZiDetailActivity act;

    public TieZiCommentAdapter(LunTanCommontBean commontList, TieZiDetailActivity act) {
        super();
        this.commontList = commontList;
        this.act = act;
        // The stored user id is read once here, so getGroupView compares each reply's author
        // against the id as it was when the adapter was built.
        myId = (String) SPUtils.get(act, null, "user_ID", "");
    }

    @Override
    public int getGroupCount() {
        List<LunTanCommontBean.GenTieItemBean> beans = commontList.getList();
        // A null reply list counts as zero groups instead of throwing.
        return beans == null ? 0 : beans.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: a reply with 3 comments and viewMore 1 reports 4 children, the last being the
        // "view more" row; with viewMore 0 it reports 3.
        LunTanCommontBean.GenTieItemBean gebtiebean = commontList.getList().get(groupPosition);
        List<LunTanCommontBean.CommontBean> list = gebtiebean.getComments();
        int i = (list == null ? 0 : list.size());
        // one extra child for the "view more" row
        return (gebtiebean.getViewMore() == 1) ? i + 1 : i;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return commontList.getList().get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Indexes the comment list directly, with no offset for the "view more" row.
        return commontList.getList().get(groupPosition).getComments().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which shift when a reply is deleted, matching hasStableIds
        // returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Current user id compared with each reply's author id to decide whether the delete button is
     * shown.
     */
    String myId;

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Listeners are set only when a new view is inflated; recycled views keep them and rely on
        // the tags refreshed further down.
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(App.ctx).inflate(R.layout.item_luntan_gentie, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.delete = convertView.findViewById(R.id.delete);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.head = (ImageView) convertView.findViewById(R.id.head);
            holder.pinglun = (ImageView) convertView.findViewById(R.id.pinglun);
            holder.imgsContainer = (ViewGroup) convertView.findViewById(R.id.imgsContainer);
            convertView.setTag(holder);
            holder.pinglun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the group position written at bind time, so the popup acts on
                    // the reply currently shown in this row.
                    final int groupposi = (Integer) v.getTag();
                    View view = LayoutInflater.from(act).inflate(R.layout.popupwindow_pinglun_huifu, null);
                    final PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    popupWindow.setFocusable(true);
                    popupWindow.setOutsideTouchable(true);
                    // A PopupWindow only dismisses on outside touch when it has a background, so
                    // an empty drawable is supplied.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.showAsDropDown(v);
                    view.findViewById(R.id.dianping).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            act.onComment(groupposi);
                            popupWindow.dismiss();
                        }
                    });
                    view.findViewById(R.id.huifu).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            act.huifu();
                            popupWindow.dismiss();
                        }
                    });
                }
            });
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Identifies the reply to delete by its tid, pid and fid, which are sent with
                    // the current user id to the delete API.
                    int groupposi = (Integer) v.getTag();
                    final LunTanCommontBean.GenTieItemBean genTieItemBean = commontList.getList().get(groupposi);
                    final String tid = genTieItemBean.getTid();
                    final String pid = genTieItemBean.getPid();
                    final String fid = genTieItemBean.getFid();
                    MyJsonRequest.Builder<String> builder = new MyJsonRequest.Builder<String>().apiVer("100")
                            .typeKey("BY_ForumPost_Delete").param("tid", tid).param("fid", fid)
                            .param("pid", pid).param("uid", (String) SPUtils.get(act, null, "user_ID", ""))
                            .requestListener(new XRequestListener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Toast.makeText(act, "删除成功", Toast.LENGTH_LONG).show();
                                    // Removes every reply matching all three ids through the
                                    // iterator, which allows removal during the loop without a
                                    // ConcurrentModificationException.
                                    Iterator<LunTanCommontBean.GenTieItemBean> itr = commontList.getList().iterator();
                                    while (itr.hasNext()) {
                                        LunTanCommontBean.GenTieItemBean genTieItemBean = itr.next();
                                        if (genTieItemBean.getTid().equals(tid) && genTieItemBean.getPid().equals(pid)
                                                && genTieItemBean.getFid().equals(fid)) {
                                            itr.remove();
                                        }
                                    }
                                    // Broadcasts the remaining reply count under the "changegroup"
                                    // action before the list is redrawn.
                                    Intent intentS = new Intent("changegroup");
                                    intentS.putExtra("size", commontList.getList().size());
                                    act.sendBroadcast(intentS);
                                    notifyDataSetChanged();
                                }
                            }).errorListener(new XErrorListener() {
                                @Override
                                public void onErrorResponse(Exception err, int errorCode, String error) {

                                }
                            });
                    MyJsonRequest<String> request = builder.build();
                    HttpRequest.getDefaultRequestQueue().add(request);
                }
            });
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // Binding starts here and runs on every call, for new and recycled views alike.
        LunTanCommontBean.GenTieItemBean genTieItemBean = commontList.getList().get(groupPosition);
        holder.content.setText(genTieItemBean.getMessage());
        // Falls back to the raw author field when the reply carries no user info.
        if (genTieItemBean.getUserInfo() != null) {
            holder.name.setText(genTieItemBean.getUserInfo().getNickname());
        } else {
            holder.name.setText(genTieItemBean.getAuthor());
        }
        holder.time.setText(genTieItemBean.getDatelineShow());
        // A null user info, or a null or empty head, shows the bundled default image.
        try {
            if (genTieItemBean.getUserInfo() == null || genTieItemBean.getUserInfo().getHead() == null || genTieItemBean.getUserInfo().getHead().isEmpty()) {
                Bitmap bitmap = BitmapFactory.decodeResource(act.getResources(), R.drawable.defaultimage);
                holder.head.setImageBitmap(bitmap);
            } else {
                holder.head.setImageBitmap(null);
                // Relative avatar paths get the image server prefix; values already starting with
                // "http" are loaded as given. Any exception here is swallowed, so a bad avatar
                // leaves the rest of the row bound.
                if (!genTieItemBean.getUserInfo().getHead().startsWith("http"))
                    XImageLoader.load(NetPublicConstant.IMAGE_URL + genTieItemBean.getUserInfo().getHead(), holder.head);
                else
                    XImageLoader.load(genTieItemBean.getUserInfo().getHead(), holder.head);
            }
        } catch (Exception e) {
        }
        // Tags are rewritten on each bind because a recycled view may have shown another group
        // before.
        holder.pinglun.setTag(groupPosition);
        holder.delete.setTag(groupPosition);
        // Delete is visible only when myId equals the reply's user info id, or its author id when
        // user info is null.
        if (genTieItemBean.getUserInfo() != null) {
            if (myId.equals(genTieItemBean.getUserInfo().getId())) {
                holder.delete.setVisibility(View.VISIBLE);
            } else {
                holder.delete.setVisibility(View.GONE);
            }
        } else {
            if (myId.equals(genTieItemBean.getAuthorId())) {
                holder.delete.setVisibility(View.VISIBLE);
            } else {
                holder.delete.setVisibility(View.GONE);
            }
        }

        // Image views inside imgsContainer are reused by index and only new ones are created, so a
        // recycled row does not pile up children.
        final List<String> imgs = genTieItemBean.getImg();
        if (imgs != null && imgs.size() > 0) {
            holder.imgsContainer.setVisibility(View.VISIBLE);
            int width = DensityUtil.dip2px(80);
            int height = DensityUtil.dip2px(100);
            final int argin = DensityUtil.dip2px(25);
            int length = 0;
            for (length = 0; length < imgs.size(); length++) {
                String path = imgs.get(length);
                ImageView imageView;
                // reuse existing image views before adding new ones
                if (length < holder.imgsContainer.getChildCount()) {
                    imageView = (ImageView) holder.imgsContainer.getChildAt(length);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView = new ImageView(act);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    new ViewGroup.MarginLayoutParams(width, height);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            width, height);
                    // Margins are raw pixels, while width and height were converted from dp.
                    layoutParams.setMargins(5, 5, 5, 5);
                    holder.imgsContainer.addView(imageView, layoutParams);
                }
                XImageLoader.load(NetPublicConstant.IMAGE_URL + path, imageView);
                // Copies the loop index into a final local so each click listener opens the viewer
                // at its own image.
                final int index = length;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageViewerDialog dialog = new ImageViewerDialog(act);
                        // Builds the full prefixed URL array at click time from the reply's image
                        // list and opens the viewer at the clicked index.
                        String[] urls = new String[imgs.size()];
                        for (int i = 0; i < urls.length; i++) {
                            urls[i] = NetPublicConstant.IMAGE_URL + imgs.get(i);
                        }
                        dialog.setImageUrls(urls);
                        dialog.show(index);
                    }
                });
            }
            // Hides leftover children from an earlier bind; example: a recycled row holding 4
            // image views bound to a reply with 2 images hides children 2 and 3.
            for (int i = length; i < holder.imgsContainer.getChildCount(); i++) {
                View view = holder.imgsContainer.getChildAt(i);
                view.setVisibility(View.GONE);
            }

        } else {
            holder.imgsContainer.setVisibility(View.GONE);
        }
        //判断是否被禁言用户
        try {
            // A group fid of "0" matches any reply's fid; when it matches and allowpost is "0" the
            // name is replaced with a fixed label. A null user info or group throws and is
            // swallowed, keeping the name set above.
            TieZiQuanXianBean.Group group = genTieItemBean.getUserInfo().getGroup();
            String fid = genTieItemBean.getFid();
            String groupfid = group.getFid();//用户被禁言的版块id获取
            if ("0".equals(groupfid) || fid.equals(groupfid)) {
                String allowpost = group.getAllowpost();
                if ("0".equals(allowpost)) {
                    holder.name.setText("禁言用户");
                }
            }
        } catch (Exception e) {
        }
        return convertView;
    }

    @Override
    public int getChildTypeCount() {
        // Two child types, comment rows and the "view more" row, keep the list from handing a
        // "view more" view to comment binding or the reverse.
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Example: with viewMore set and 4 children, child 3 is type 1 and children 0 to 2 are
        // type 0.
        LunTanCommontBean.GenTieItemBean gebtiebean = commontList.getList().get(groupPosition);
        if (gebtiebean.getViewMore() != 0) {
            int childCount = getChildrenCount(groupPosition);
            if ((childPosition + 1) == childCount) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // Dispatches on child type so each builder only receives convertViews of its own layout.
        int childType = getChildType(groupPosition, childPosition);
        return (childType == 0) ? createCommontView(groupPosition, childPosition, convertView)
                : createMoreView(groupPosition, childPosition, convertView);
    }

    /**
     * The row's own tag holds the group position, so the listener, attached once at inflation,
     * opens details for the reply now shown.
     */
    private View createMoreView(final int groupPosition, int childPosition, View convertView) {
        if (convertView == null) {
            convertView = LayoutInflater.from(act).inflate(R.layout.item_pinglun_chakan_gengduo, null);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int gruopPosi = (Integer) v.getTag();// 获取GroupPosition
                    Intent intent = new Intent(act, ChaKanGengDuoPingKuanActivity.class);
                    LunTanCommontBean.GenTieItemBean bean = commontList.getList().get(gruopPosi);
                    intent.putExtra("tid", bean.getTid());
                    intent.putExtra("pid", bean.getPid());
                    intent.putExtra("fid", bean.getFid());// 板块id
                    // Passes the reply's details to the next screen; without user info the
                    // nickname comes from the author field and the head extra from the author id.
                    intent.putExtra("imgs", bean.getImg());
                    if (bean.getUserInfo() != null) {
                        intent.putExtra("nickname", bean.getUserInfo().getNickname());
                        intent.putExtra("head", bean.getUserInfo().getHead());
                    } else {
                        intent.putExtra("nickname", bean.getAuthor());
                        intent.putExtra("head", bean.getAuthorId());
                    }
                    intent.putExtra("subject", bean.getSubject());
                    intent.putExtra("datelineShow", bean.getDatelineShow());
                    intent.putExtra("message", bean.getMessage());
                    act.startActivity(intent);
                }
            });
        }
        convertView.setTag(groupPosition);// 用来记录GroupPosition
        return convertView;
    }

    /**
     * Holds the comment most recently bound by createCommontView; it is overwritten on every child
     * bind.
     */
    private LunTanCommontBean.CommontBean commontBean;

    private View createCommontView(int groupPosition, int childPosition, View convertView) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(App.ctx).inflate(R.layout.item_luntan_pinglun, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.head = (ImageView) convertView.findViewById(R.id.head);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Only type-0 children reach here, so childPosition stays within the comment list.
        commontBean = commontList.getList().get(groupPosition).getComments().get(childPosition);
        holder.content.setText(commontBean.getComment());
        if (commontBean.getUserInfo() == null) {
            holder.name.setText(commontBean.getAuthor());
        } else {
            // With user info present the nickname is shown followed by a fixed suffix; otherwise
            // the bare author field is used.
            holder.name.setText(commontBean.getUserInfo().getNickname() + "回复：");
        }
        holder.time.setText(commontBean.getDatelineShow());
        try {
            if (commontBean.getUserInfo() == null || commontBean.getUserInfo().getHead() == null || commontBean.getUserInfo().getHead().isEmpty()) {
                Bitmap bitmap = BitmapFactory.decodeResource(act.getResources(), R.drawable.defaultimage);
                holder.head.setImageBitmap(bitmap);
            } else {
                holder.head.setImageBitmap(null);
                if (!commontBean.getUserInfo().getHead().startsWith("http"))
                    XImageLoader.load(NetPublicConstant.IMAGE_URL + commontBean.getUserInfo().getHead(), holder.head);
                else
                    XImageLoader.load(commontBean.getUserInfo().getHead(), holder.head);
            }
        } catch (Exception e) {
        }
        //判断此楼层用户是否被禁言
        try {
            // Same posting-permission check as for groups, but compared against the parent reply's
            // fid.
            TieZiQuanXianBean.Group group = commontBean.getUserInfo().getGroup();
            String fid = commontList.getList().get(groupPosition).getFid();
            String groupfid = group.getFid();//用户被禁言的版块id获取
            if ("0".equals(groupfid) || fid.equals(groupfid)) {
                String allowpost = group.getAllowpost();
                if ("0".equals(allowpost)) {
                    holder.name.setText("禁言用户");
                }
            }
        } catch (Exception e) {
        }
        return convertView;
    }


    /**
     * Cached view lookups for a reply row, stored in the row's tag.
     */
    class GroupViewHolder {
        TextView name, time, content;
        ViewGroup imgsContainer;
        ImageView head, pinglun;
        View delete;
    }

    /**
     * Cached view lookups for a comment row; the "view more" row uses its tag for the group
     * position instead.
     */
    class ChildViewHolder {
        TextView name, time, content;
        ImageView head;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable; "view more" clicks are handled by the row's own listener.
        return false;
    }
}
