/*
 * Holds a teacher's attendance history split into five state groups. Each group is a nested
 * History with a count and a list of HistoryDetails entries, and each entry pairs a time with an
 * integer state. All three classes are Serializable with a fixed serialVersionUID of 1, so their
 * serialized form stays readable while the fields stay unchanged.
 */
package com.obderel.flteacher.attendance.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 考勤老师历史数据实体
 * 
 *
 */
public class HistoryAttendancBean implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Any of these groups may be null until it is set.
	 */
	private History ALL;		//考勤状态集合
	private History LATE;		//迟到状态集合
	private History EARLY;		//早退状态集合
	private History ABSENCE;	//旷课状态集合
	private History OTHER;		//其他状态集合
	
	public History getALL() {
		return ALL;
	}
	public void setALL(History aLL) {
		ALL = aLL;
	}
	public History getLATE() {
		return LATE;
	}
	public void setLATE(History lATE) {
		LATE = lATE;
	}
	public History getEARLY() {
		return EARLY;
	}
	public void setEARLY(History eARLY) {
		EARLY = eARLY;
	}
	public History getABSENCE() {
		return ABSENCE;
	}
	public void setABSENCE(History aBSENCE) {
		ABSENCE = aBSENCE;
	}
	public History getOTHER() {
		return OTHER;
	}
	public void setOTHER(History oTHER) {
		OTHER = oTHER;
	}
	
	public static class History implements Serializable{
		private static final long serialVersionUID = 1L;
		
		/**
		 * COUNT is stored on its own and is not derived from the size of DETAILS.
		 */
		private int COUNT;							//考勤状态总数
		private List<HistoryDetails> DETAILS;		//考勤状态数据集合
		public int getCOUNT() {
			return COUNT;
		}
		public void setCOUNT(int cOUNT) {
			COUNT = cOUNT;
		}
		public List<HistoryDetails> getDETAILS() {
			return DETAILS;
		}
		public void setDETAILS(List<HistoryDetails> dETAILS) {
			DETAILS = dETAILS;
		}
	}
	
	public static class HistoryDetails implements Serializable{
		private static final long serialVersionUID = 1L;
		
		/**
		 * TIME is kept as a raw string and is never parsed here; STATE is an integer code that
		 * this class does not interpret.
		 */
		private String TIME;			//考勤状态产生时间
		private int STATE ;				//考勤状态

		public String getTIME() {
			return TIME;
		}

		public void setTIME(String tIME) {
			TIME = tIME;
		}

		public int getSTATE() {
			return STATE;
		}

		public void setSTATE(int sTATE) {
			STATE = sTATE;
		}
	}

	

	
}
