/*
 * Serializable holder of user and playback settings, each read and written through a plain getter
 * and setter with no checks or side effects. Field initializers set the defaults a new instance
 * starts with: Wi-Fi and 3G on, commentary, brief and tab on, lyrics off, passwords not saved,
 * guide on, credentials and numbers empty, and a no-network boot count of zero.
 */
package com.torvira.comm.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 
 * 存放应用默认配置
 */
@SuppressWarnings("all")
public class AppConfig implements Serializable {
    /**
     * A fixed version id lets instances serialized earlier still deserialize after fields are
     * added or removed; changing the value makes those streams fail with InvalidClassException.
     */
    private static final long serialVersionUID  = 1L;
    private boolean           useWifi           = true;
    private boolean           use3G             = true;
    private boolean           useCommentary     = true;
    private boolean           savePassword      = false;
    /**
     * String settings default to empty rather than null, so a fresh instance returns "" until a
     * setter stores something else, which may be null.
     */
    private String            userName          = "";
    private String            passWord          = "";
    private String            phoneNum          = "";
    private String            simNum            = "";
    
    public boolean isStopPlayOnBackground() {
        return stopPlayOnBackground;
    }

    public void setStopPlayOnBackground(boolean stopPlayOnBackground) {
        this.stopPlayOnBackground = stopPlayOnBackground;
    }

    public Date getLastStartTime() {
        return LastStartTime;
    }

    public void setLastStartTime(Date lastStartTime) {
        LastStartTime = lastStartTime;
    }

    /**
     * The dates start null and change only through their setters; the class never fills them in
     * itself.
     */
    private Date LastStartTime;
    private boolean stopPlayOnBackground = false;
    private Date startTime;
    private Date endTime;
    private boolean           showBrief         = true;
    private boolean           showLyric         = false;
    private boolean           showTab           = true;
    // 是否引导
    private boolean           useGuide          = true;
    // 无网络启动次数
    private  Integer NoNetBootCount=0;

    public boolean isShowLyric() {
        return showLyric;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setShowLyric(boolean showLyric) {
        this.showLyric = showLyric;
    }

    public boolean isUseWifi() {
		return useWifi;
	}

	public void setUseWifi(boolean useWifi) {
		this.useWifi = useWifi;
	}

	public boolean isUse3G() {
		return use3G;
	}

	/**
	 * The parameter name use3g differs in case from the field, so the assignment needs no this
	 * qualifier.
	 */
	public void setUse3G(boolean use3g) {
		use3G = use3g;
	}

	public boolean isUseCommentary() {
		return useCommentary;
	}

	public void setUseCommentary(boolean useCommentary) {
		this.useCommentary = useCommentary;
	}

	public boolean isSavePassword() {
		return savePassword;
	}

	public void setSavePassword(boolean savePassword) {
		this.savePassword = savePassword;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	/**
     * @param showBrief the showBrief to set
     */
    public void setShowBrief(boolean showBrief) {
        this.showBrief = showBrief;
    }

    /**
     * @return the showBrief
     */
    public boolean isShowBrief() {
        return showBrief;
    }

    /**
     * @param showTab the showTab to set
     */
    public void setShowTab(boolean showTab) {
        this.showTab = showTab;
    }

    /**
     * @return the showTab
     */
    public boolean isShowTab() {
        return showTab;
    }

    /**
     * @param useGuide the useGuide to set
     */
    public void setUseGuide(boolean useGuide) {
        this.useGuide = useGuide;
    }

    /**
     * @return the useGuide
     */
    public boolean isUseGuide() {
        return useGuide;
    }

    /**
     * @param phoneNum the phoneNum to set
     */
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /**
     * @return the phoneNum
     */
    public String getPhoneNum() {
        return phoneNum;
    }

    /**
     * @param simNum the simNum to set
     */
    public void setSimNum(String simNum) {
        this.simNum = simNum;
    }

    /**
     * @return the simNum
     */
    public String getSimNum() {
        return simNum;
    }

    /**
     * @param noNetBootCount the noNetBootCount to set
     */
    public void setNoNetBootCount(Integer noNetBootCount) {
        NoNetBootCount = noNetBootCount;
    }

    /**
     * @return the noNetBootCount
     */
    public Integer getNoNetBootCount() {
        return NoNetBootCount;
    }
}
