/*
 * Page meta texts and images, read by CyvoliaPage.Parse from PageMeta.
 */
package com.cyvolia.api;

public class CyvoliaPageMeta {
	public String MetaTitle;
	public String MetaDescription;
	public String MetaImage;
	public String MetaHeaderImage;
}
