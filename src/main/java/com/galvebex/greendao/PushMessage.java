/*
 * Stores one pushed message as a greenDAO entity with a to-one link to a More row through moreId.
 * A DaoSession attaches itself through __setDaoSession, which also caches the entity's own DAO.
 * getMore, delete, update and refresh all need that attachment and throw a DaoException without
 * it. getMore loads the linked row lazily and caches it against the key it was loaded for, while
 * setMore writes the object, its id and that key together. Both session fields are transient, so a
 * deserialized copy stays detached until it is reattached.
 */
package com.galvebex.greendao;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

public class PushMessage implements Serializable{

    private Long id;
    private String alertMessage;
    private String memberId;
    private String sound;
    private String messageType;
    private String extend0;
    private String extend1;
    /**
     * Starts as false for new objects, but the full constructor can overwrite it with null.
     */
    private Boolean isRead = false;
    private String commuity;
    private String messageTime;
    private String loginDate;
    /**
     * Primitive, so it defaults to 0 and can never hold null.
     */
    private long moreId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PushMessageDao myDao;

    private More more;
    /**
     * The key that the cached more was loaded for; null means it has never been resolved.
     */
    private Long more__resolvedKey;


    public PushMessage() {
    }

    public PushMessage(Long id) {
        this.id = id;
    }

    /**
     * Leaves extend0, extend1, commuity and loginDate unset.
     */
    public PushMessage(Long id, String alertMessage, String memberId, String sound, String messageType, Boolean isRead, String messageTime, long moreId) {
        this.id = id;
        this.alertMessage = alertMessage;
        this.memberId = memberId;
        this.sound = sound;
        this.messageType = messageType;
        this.isRead = isRead;
        this.messageTime = messageTime;
        this.moreId = moreId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity and clears the DAO as well.
        myDao = daoSession != null ? daoSession.getPushMessageDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAlertMessage() {
        return alertMessage;
    }

    public void setAlertMessage(String alertMessage) {
        this.alertMessage = alertMessage;
    }

    /**
     * Reads and writes the memberId field despite the accessor name.
     */
    public String getUserId() {
        return memberId;
    }

    public void setUserId(String memberId) {
        this.memberId = memberId;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getExtend0() {
        return extend0;
    }

    public void setExtend0(String extend0) {
        this.extend0 = extend0;
    }

    public String getExtend1() {
        return extend1;
    }

    public void setExtend1(String extend1) {
        this.extend1 = extend1;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public long getMoreId() {
        return moreId;
    }

    public void setMoreId(long moreId) {
        this.moreId = moreId;
    }

    /** To-one relationship, resolved on first access. */
    public More getMore() {
        long __key = this.moreId;
        // Reloads only when nothing is cached or moreId has changed. For example, if the link was
        // resolved for 3 and setMoreId(5) is then called, key 5 is loaded. If no row exists, the
        // cached value becomes null and is not reloaded until moreId changes again.
        if (more__resolvedKey == null || !more__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MoreDao targetDao = daoSession.getMoreDao();
            // The load runs outside the lock; only the paired assignment of value and key is done
            // under it.
            More moreNew = targetDao.load(__key);
            synchronized (this) {
                more = moreNew;
            	more__resolvedKey = __key;
            }
        }
        return more;
    }

    public void setMore(More more) {
        if (more == null) {
            throw new DaoException("To-one property 'moreId' has not-null constraint; cannot set to-one to null");
        }    
        synchronized (this) {
            this.more = more;
            // Updating moreId and the resolved key together with the object keeps getMore from
            // reloading on its next call.
            moreId = more.getId();
            more__resolvedKey = moreId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Needs an earlier __setDaoSession call with a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

    public String getCommuity() {
        return commuity;
    }

    public void setCommuity(String commuity) {
        this.commuity = commuity;
    }

    public String getLoginDate() {
        return loginDate;
    }

    public void setLoginDate(String loginDate) {
        this.loginDate = loginDate;
    }

}
