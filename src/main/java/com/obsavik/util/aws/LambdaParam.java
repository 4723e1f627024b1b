/*
 * Holds the request payload for every function in LambdaInvoker. CallLambdaFunction fills it from
 * the caller's JSON and the invoker serializes it, so the class has setters only.
 */
package com.obsavik.util.aws;

public class LambdaParam {

    /**
     * Field names, not setter names, become the JSON keys the functions receive, which is why
     * support_id, target_id and allow_duplicate keep their underscores; renaming a field changes
     * the payload.
     */
    private int     id;
    private int     delete;
    private int     support_id;
    private int     target_id;
    private int     follower;
    private int     lang;
    private int     appeal;
    private String  name;
    private int     avatar;
    private int     lv;
    private int     duration;
    private int     coin;
    private int     dtime;
    private String  model;
    private String  receipt;
    private String  signature;
    private String  gameid;
    /**
     * Set through setAllowDuplicate. Like the int fields, it keeps its default of false when the
     * caller's JSON omits it, so the value is still sent rather than left out.
     */
    private boolean allow_duplicate;

    public LambdaParam() {
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public void setAllowDuplicate(boolean allowDuplicate) {
        this.allow_duplicate = allowDuplicate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSupport_id(int support_id) {
        this.support_id = support_id;
    }
    public void setTarget_id(int target_id) { this.target_id = target_id; }

    public void setFollower(int follower) {
        this.follower = follower;
    }

    public void setLang(int lang) {
        this.lang = lang;
    }

    public void setAppeal(int appeal) {
        this.appeal = appeal;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }

    public void setLv(int lv) {
        this.lv = lv;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setDtime(int dtime) {
        this.dtime = dtime;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setDelete(int delete) {
        this.delete = delete;
    }

}
