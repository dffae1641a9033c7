/*
 * Holds the server base address, an app key and a toggle as mutable static fields, together with
 * constant request paths, each built from a module prefix plus a controller/action. Most paths use
 * the dsapi or teachingV3 prefix, and two are written out in full. Every path is relative and
 * starts with a slash, so it has to be joined to a base address before use. A few paths are
 * repeated under different constant names.
 */
package com.obderel.flteacher.utils.http;

/**
 * WorkLink接口
 * 
 */
public class HttpWMUrl {

	/**
	 * Written out in full rather than built from a prefix, and it uses the root "/?r=" form
	 * instead of index.php.
	 */
	public static final String HTTP_RESOURCE_RECOGNIZECARD = "/?r=card/recognizeImage";
	
	/**
	 * Not final, so code elsewhere can change the base address at runtime.
	 */
	public static String IP = "http://api.example";
	public static String APP_KRY = "YOUR_APP_KEY";
	
	/**
	 * Mutable flag, false unless set elsewhere, that gates the teacher-side reply recall described
	 * by its note.
	 */
	public static boolean comment = false;// 老师端撤回回复 默认不启用

	/**
	 * Prefix for the teaching endpoints; each constant below appends "controller/action" after the
	 * r= route parameter.
	 */
	private final static String TEACHINGV3 = "/index.php?r=teachingV3/";
	/**
	 * Prefix for most endpoints here, and it includes the r= route query parameter.
	 */
	private final static String WM_PREFIX = "/index.php?r=dsapi/";
	public static final String HTTP_WLOGIN = WM_PREFIX + "user/login";

	public static final String HTTP_RESOURCE_COMMENT_ADD = WM_PREFIX
			+ "comment/add";// 发表评论
	public static final String HTTP_RESOURCE_COMMENT_DEL = WM_PREFIX
			+ "comment/del";// 删除评论
	public static final String HTTP_RESOURCE_COMMENT_LIST = WM_PREFIX
			+ "comment/list";// 查看评论

	public static final String HTTP_RESOURCE_VOICEDETAIL = WM_PREFIX
			+ "resource/voiceDetail";// 音频播放
	public static final String HTTP_RESOURCE_IMAGEDETAIL = WM_PREFIX
			+ "resource/imageDetail";// 图片查看
	public static final String HTTP_RESOURCE_VIDEODETAI = WM_PREFIX
			+ "resource/videoDetail";// 视频播放
	public static final String HTTP_RESOURCE_FAVORITE = WM_PREFIX
			+ "resource/favorite";// 添加删除收藏
	public static final String HTTP_RESOURCE_EXERCISEDETAIL = WM_PREFIX
			+ "resource/exerciseDetail";// 习题解析
	public static final String HTTP_RESOURCE_GETCOURSE = WM_PREFIX
			+ "resource/getCourse";// 关联课程

	/**
	 * Same path as HTTP_resource_recommend below.
	 */
	public static final String HTTP_RESOURCE_RECOMMEND = WM_PREFIX
			+ "resource/recommend";// 相关推荐

	public static final String HTTP_HISTORYSITUATION = WM_PREFIX
			+ "job/historySituation";// 作业反馈
	public static final String HTTP_HOMEWORK_GETCLASS = TEACHINGV3
			+ "homework/getClass";// 所有班级
	public static final String HTTP_HOMEWORK_LIST = TEACHINGV3 + "homework/list";// 作业 列表
	/**
	 * Same path as HTTP_homework_check below.
	 */
	public static final String HTTP_HOMEWORK_CHECK = TEACHINGV3
			+ "homework/check";// 我的评阅

	/**
	 * Built from the esapi module path in full instead of one of the two prefixes.
	 */
	public static final String HTTP_CLASS_GETMEMBER = "/index.php?r=esapi/class/getMember";// 班级成员

	public static final String HTTP_SIGNIN = WM_PREFIX + "user/signin";// 日常考勤

	public static final String HTTP_user_setTextbook = WM_PREFIX + "user/setTextbook";//设置校本化教材
	public static final String HTTP_user_delTextbook = WM_PREFIX + "user/delTextbook";//删除校本化教材
	public static final String HTTP_user_getTextbook = WM_PREFIX + "user/getTextbook";//获取老师校本化教材
	public static final String HTTP_user_getTextbookContent = WM_PREFIX + "user/getTextbookContent";//获取老师校本化教材内容
	public static final String HTTP_system_lastTag = WM_PREFIX + "system/lastTag";//后台标签维护
	public static final String HTTP_job_teachAppraise = WM_PREFIX + "job/teachAppraise";//任课老师学生对老师的评价
	public static final String HTTP_job_teachAppraiseList = WM_PREFIX + "job/teachAppraiseList";//教学评价列表
	public static final String HTTP_job_teachAppraiseSituation = WM_PREFIX + "job/teachAppraiseSituation";//教学评价情况

	
	
	public static final String HTTP_system_getTextbook = WM_PREFIX + "system/getTextbook";//获取教材
	public static final String HTTP_system_getVersion = WM_PREFIX + "system/getVersion";//获取版本信息
	public static final String HTTP_resource_examDetail = WM_PREFIX + "resource/examDetail";//获取试卷详情包含大题
	public static final String HTTP_exam_detailTopic = WM_PREFIX + "exam/detailTopic";//获取单题根据类型返回详情
	public static final String HTTP_resource_catalog = WM_PREFIX + "resource/catalog";//获取资源目录
	public static final String HTTP_resource_getMyResource = WM_PREFIX + "resource/getMyResource";//获取个人资源
	public static final String HTTP_sjob_submitExam2 = WM_PREFIX + "sjob/submitExam2";//考试与作业提交
	public static final String HTTP_resource_UploadImage= WM_PREFIX + "resource/UploadImage";//上传文件
	public static final String HTTP_resource_search = WM_PREFIX + "resource/search";//全文检索全部
	/**
	 * Duplicates HTTP_RESOURCE_RECOMMEND; the two constants are interchangeable.
	 */
	public static final String HTTP_resource_recommend = WM_PREFIX + "resource/recommend";//推荐全部
	public static final String HTTP_resource_uploadAudio = WM_PREFIX + "resource/uploadAudio";//上传录音
	
	
	
	public static final String HTTP_homework_assign = TEACHINGV3 + "homework/assign";//布置作业
	/**
	 * Duplicates HTTP_HOMEWORK_CHECK.
	 */
	public static final String HTTP_homework_check = TEACHINGV3 + "homework/check";//评阅作业
	public static final String HTTP_homework_getMembersr = TEACHINGV3 + "homework/getMembers";//获取作业成员
	
	
	public static final String HTTP_stat_examScoreDistribution = TEACHINGV3 + "stat/examScoreDistribution";//作业成绩分布
	public static final String HTTP_stat_examResult = TEACHINGV3 + "stat/examResult";//试卷详细答题情况
	
	public static final String HTTP_stat_stat_getRate = TEACHINGV3 + "stat/getRate";//答题情况
	public static final String HTTP_stat_getAnswer = TEACHINGV3 + "stat/getAnswer";//填空题简答题答题情况
	public static final String HTTP_stat_getExerciseRate = TEACHINGV3 + "stat/getExerciseRate";//试卷答题情况学生
	public static final String HTTP_stat_examSituation = TEACHINGV3 + "stat/examSituation";//考试历史记录
	

}
