/*
 * Keeps one permission bean in a static field and answers forum post permission checks from its
 * group. Each check treats the group as applying when its fid equals the given fid or is "0", then
 * reads one flag string. setUserInfo must run first; until then each check returns its default.
 */
package com.dalmenix.dalnovex.uesrinfo;

import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.beans.TieZiQuanXianBean;
import com.dalmenix.dalnovex.utils.SPUtils;

public class TieZiQuanXianManager {

    /**
     * Shared by all callers; stays null until setUserInfo runs and is replaced on each call.
     */
    private static TieZiQuanXianBean bean;

    public static void setUserInfo(TieZiQuanXianBean userInfo){
        bean = userInfo;
    }
    // 是否可以发帖子
    public static boolean canPublishMessage(String fid){
        // Allowed by default; denied only when a matching group has allowpost "0", so a missing
        // bean or group permits posting.
        boolean ret = true;
        if(bean!=null){
            TieZiQuanXianBean.Group group = bean.getGroup();
            // fid must be non-null whenever a group exists, since equals is called on it.
            if(group!=null  && ( fid.equals(group.getFid()) || "0".equals(group.getFid())) && "0".equals(group.getAllowpost())){
                ret = false;
            }
        }

        return ret;
    }
    public static boolean canAddJingHua(String fid){
        boolean ret = false;
        if(bean!=null){
            TieZiQuanXianBean.Group group = bean.getGroup();
            if(group!=null  && ( fid.equals(group.getFid()) || "0".equals(group.getFid())) && "1".equals(group.getAllowdigestthread())){
                ret = true;
            }
        }

        return ret;
    }
    public static boolean canDeleteBBs(String fid, String publishUerId){
        // The stored user ID is read from shared preferences under "user_ID"; when it equals the
        // publisher ID, deletion is allowed without checking the group.
        String uid  = (String) SPUtils.get(App.ctx,null,"user_ID","");
        boolean ret = true;
        if(uid.equals(publishUerId)){
            ret = true;
        }else{
            if(bean==null){
                ret = false;
            }else {
                TieZiQuanXianBean.Group group = bean.getGroup();
                if (group != null && (fid.equals(group.getFid()) || "0".equals(group.getFid())) && "1".equals(group.getAllowdelpost())) {
                    ret = true;
                } else {
                    ret = false;
                }
            }
        }
        return ret;
    }

    public static boolean canTopBBs(String fid){
        boolean ret = false;
        if(bean!=null){
            TieZiQuanXianBean.Group group = bean.getGroup();
            if(group!=null  && ( fid.equals(group.getFid()) || "0".equals(group.getFid())) && "1".equals(group.getAllowstickthread())){
                ret = true;
            }
        }
        return ret;
    }


}
