/*
 * One feed entry built by CyvoliaAPI.FeedSiteGet, each field taken from the JSON key of the same
 * name. All fields are strings except PostTime, a Date that stays null when its text cannot be
 * parsed.
 */
package com.cyvolia.api;

import java.util.Date;

public class CyvoliaFeedRecord {
	public String PostId;
	public Date PostTime;
	public String PageId;
	public String PageTitle;
	public String PostDescription;
	public String PostImage;
	public String PostDesignBgColor;
	public String SiteId;
	public String SiteAddress;
	public String SiteTitle;
	public String SiteDomain;
	public String SourceSiteId;
	public String SourceSiteAddress;
	public String SourceSiteDomain;
	public String SourceSiteTitle;
	public String UserId;
	public String UserDisplayName;
	public String UserAvatar;
	public String PageOwnerId;
	public String PageOwnerDisplayName;
	public String PageOwnerAvatar;
}
