/*
 * Holds a TOMESUM count and a list of PhotoBean albums; the list starts empty.
 */
package com.obderel.flteacher.contacts.bean;

import java.util.ArrayList;
import java.util.List;

public class PhotoResponse {
		private int TOMESUM;
		private List<PhotoBean> CLASSALBUM = new ArrayList<PhotoBean>();
		public int getTOMESUM() {
			return TOMESUM;
		}
		public void setTOMESUM(int tOMESUM) {
			TOMESUM = tOMESUM;
		}
		public List<PhotoBean> getCLASSALBUM() {
			return CLASSALBUM;
		}
		public void setCLASSALBUM(List<PhotoBean> cLASSALBUM) {
			CLASSALBUM = cLASSALBUM;
		}
		/**
		 * getCLASSALBU and setCLASSALBU read and write the same field as getCLASSALBUM and
		 * setCLASSALBUM, so whichever setter runs last decides the list.
		 */
		public List<PhotoBean> getCLASSALBU() {
			return CLASSALBUM;
		}
		public void setCLASSALBU(List<PhotoBean> cLASSALBU) {
			CLASSALBUM = cLASSALBU;
		}
}
