/*
 * Turns submitted exam answers into flat form parameters whose keys use bracketed paths such as
 * data[exam][exercises][i][items][j][...], with list positions as indices. The list overload calls
 * the single-submission overload for each entry and keeps only non-empty maps. The single overload
 * first writes the header fields from the card info and the caller's ids. It then walks each
 * exercise, its items, each item's option array and its answers, setting per-item and per-exercise
 * handle flags along the way.
 */
package com.obderel.flteacher.operation_module.utlis;

import com.obderel.flteacher.operation_module.bean.ExercisesBean;
import com.obderel.flteacher.operation_module.bean.ExercisesItmes;
import com.obderel.flteacher.operation_module.bean.SubmitExamDataBean;
import com.obderel.flteacher.operation_module.bean.SubmitExamDataTarrtion;
import com.obderel.flteacher.operation_module.bean.subjectiveAnswerForSubmitBean;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.http.HttpWMUrl;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanExamUtils {

	public static List<Map<String, String>> getUploadExamParameters(List<SubmitExamDataTarrtion> submitExamDataTarrtion, String studentId, String assignmentItemID, String answerExamId) {
		List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
		// A null or empty input list yields an empty list, never null.
		if (submitExamDataTarrtion != null && submitExamDataTarrtion.size() > 0) {
			for (int i = 0; i < submitExamDataTarrtion.size(); i++) {
				Map<String, String> parameters = getUploadExamParameters(submitExamDataTarrtion.get(i), studentId, assignmentItemID, answerExamId);
				// An empty map means the submission lacked card info or exercises, so it adds
				// nothing to the upload list.
				if (ValidateUtil.isEmpty(parameters)) {
					continue;
				}
				listMap.add(parameters);
			}
		}
		return listMap;
	}

	public static Map<String, String> getUploadExamParameters(SubmitExamDataTarrtion submitExamDataTarrtion, String studentId, String assignmentItemID, String answerExamId) {
		Gson gson = new Gson();
		Map<String, String> map = new HashMap<String, String>();
		// 当在试题没有其他答案的情况下直接return
		if (submitExamDataTarrtion == null || submitExamDataTarrtion.getData() == null || submitExamDataTarrtion.getData().getCardInfo() == null || submitExamDataTarrtion.getData().getExam() == null || submitExamDataTarrtion.getData().getExam().getExercises() == null || submitExamDataTarrtion.getData().getExam().getExercises().size() <= 0) {
			return map;
		}
		SubmitExamDataBean card = submitExamDataTarrtion.getData().getCardInfo();
		List<ExercisesBean> listExercises = submitExamDataTarrtion.getData().getExam().getExercises();
		map.put("data[exam][examID]", card.getEid());
		map.put("data[exam][answerExamID]", answerExamId);
		// The submit time is the clock at build time, so building the same submission twice gives
		// different values.
		map.put("data[exam][submit]", "" + System.currentTimeMillis());
		map.put("data[assignmentItemID]", assignmentItemID);
		map.put("data[uid]", studentId);
		map.put("data[sceneID]", "1");
		map.put("data[used]", "0");
		map.put("data[save]", "1");
		map.put("data[app]", HttpWMUrl.APP_KRY);

		for (int i = 0; i < listExercises.size(); i++) {
			ExercisesBean exercisesbean = listExercises.get(i);
			map.put("data[exam][exercises][" + i + "][exerciseID]", "" + exercisesbean.getExerciseID());
			map.put("data[exam][exercises][" + i + "][type]", "" + exercisesbean.getType());
			List<ExercisesItmes> listAnswer = exercisesbean.getItems();
			// Stays null unless an answer is unfinished or the exercise has fewer items than its
			// item count; a null value is still put into the map, which HashMap allows.
			String itemHandle = null;
			if (listAnswer != null && listAnswer.size() > 0) {

				for (int j = 0; j < listAnswer.size(); j++) {
					ExercisesItmes exercisesItmes = listAnswer.get(j);
					map.put("data[exam][exercises][" + i + "][items][" + j + "][exerciseItemID]", "" + exercisesItmes.getExerciseItemID());
					map.put("data[exam][exercises][" + i + "][items][" + j + "][type]", "" + exercisesItmes.getType());
					map.put("data[exam][exercises][" + i + "][items][" + j + "][tscore]", "" + exercisesItmes.getItemScore());
					int[] arryOption = exercisesItmes.getOption();
					if (arryOption != null && arryOption.length > 0) {
						for (int k = 0; k < arryOption.length; k++) {
							// Option keys follow array positions: options {2, 3} give
							// [option][0]=2 and [option][1]=3.
							map.put("data[exam][exercises][" + i + "][items][" + j + "][option][" + k + "]", "" + arryOption[k]);
						}
					}
					String subjectiveAppend = null;
					List<ExercisesItmes.Answers> answers = exercisesItmes.getAnswers();
					if (answers != null && answers.size() > 0) {
						List<String> listStr = new ArrayList<String>();
						for (int k = 0; k < answers.size(); k++) {
							ExercisesItmes.Answers ans = answers.get(k);
							subjectiveAnswerForSubmitBean  sBean = new subjectiveAnswerForSubmitBean();
							subjectiveAnswerForSubmitBean.PicInfo info = new   subjectiveAnswerForSubmitBean.PicInfo();
							info.setUrl(ans.getAnswer());
							info.setOrder(ans.getOrder());
							sBean.getPicUrl().add(info);
							sBean.setId("" + ans.getSubjectiveID());
							listStr.add(gson.toJson(sBean));

							// An answer whose order is below its total marks the item as still
							// being appended, for example order 1 of total 3 gives "1". Once set,
							// neither flag is reset by later answers.
							if (ans.getOrder() < ans.getTotal()) {
								subjectiveAppend = "1";
								itemHandle = "1";
							}
						}
						// Only the first answer's subjectiveID and order go out as separate
						// fields; every answer is carried inside the JSON answer value.
						ExercisesItmes.Answers ans1 = answers.get(0);
						map.put("data[exam][exercises][" + i + "][items][" + j + "][answers][0][subjectiveID]", "" + ans1.getSubjectiveID());
						map.put("data[exam][exercises][" + i + "][items][" + j + "][answers][0][answer]", gson.toJson(listStr)); 
						map.put("data[exam][exercises][" + i + "][items][" + j + "][answers][0][subjectiveAppend]", subjectiveAppend);
						map.put("data[exam][exercises][" + i + "][items][" + j + "][answers][0][subjectiveOrder]", "" + ans1.getOrder());
					}
					// Mirrors subjectiveAppend, so it is null for an item with no answers or with
					// all answers complete.
					map.put("data[exam][exercises][" + i + "][items][" + j + "][subjectiveHandle]", subjectiveAppend);
				}
			}
			// For example an item count of 5 with 3 items present sets itemHandle to "1"; when the
			// item list is null this check is skipped and the value from the loop stands.
			if (listAnswer != null && exercisesbean.getItemCount() > listAnswer.size()) {
				itemHandle = "1";
			}
			map.put("data[exam][exercises][" + i + "][itemHandle]", itemHandle);
		}
		return map;
	}
}
