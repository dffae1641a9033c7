/*
 * Builds, once at class initialization, the full set of HTTP endpoint URLs used by the rest of the
 * program, plus three broadcast action strings, two int constants and a shared flag. One host
 * string, read from the system property flteacher.server with a built-in default, feeds two bases:
 * PREFIX for the "/api/" endpoints and messageIP for the "/oa" message, notice and mail endpoints.
 * Every URL field is a static string concatenated from one of these bases, so the property must be
 * set before anything first touches this class; changing it afterwards leaves every URL as it was
 * first built. Callers only read these fields, and nothing here opens a connection.
 */
package com.obderel.flteacher.utils.http;

/**
 * All members are static. The URL fields depend on a runtime property, so they are not
 * compile-time constants: callers read them from this class at runtime rather than copying them in
 * at compile time.
 */
public class HttpURL {

    /**
     * Starts false and, being public and non-final, can be written by any code; none of the URLs
     * below depend on it.
     */
    public static boolean isServer = false;

    /** 服务器地址，可用系统属性 flteacher.server 指向别的主机 */
    private static String IP = System.getProperty("flteacher.server", "app.school.example:7083");

    private static String messageIP = "http://" + IP + "/oa";

    private static final String PREFIX = "http://" + IP + "/api/";

    /**
     * 广播 Action
     */
    public static final String UI_TELT = "android.intent.action.TCLASSCR";
    /**
     * These action strings are plain literals, so unlike the URLs they are compile-time constants
     * that get inlined into every class using them; an edit here only reaches classes recompiled
     * against it. A sender and a receiver must use exactly the same string for the broadcast to
     * match.
     */
    public static final String UI_TELT_ITME_NAME = "android.intent.action.TCLASSCRCIRVLE";
    public static final String UI_TELT_CLASS_PHOTO_NAME = "android.intent.action.TCLASSPHOTO";

    /**
     * Compile-time int constants, copied into callers at compile time just like the action strings
     * above.
     */
    public static final int SDK_APPID = 0;
    public static final int ACCOUNT_TYPE = 0;

    /**
     * 老师登陆
     */
    public static final String HTTP_LOGIN = PREFIX + "Login";

    /**
     * 版本更新
     */
    public static final String HTTP_CHECKVERSION = PREFIX + "CheckVersion";

    /**
     * 上报设备信息
     */
    public static final String HTTP_ReportDeviceInfo = PREFIX + "ReportDeviceInfo";

    /**
     * 获取老师的班级信息
     */
    public static final String HTTP_TEACHERCLASSROLE = PREFIX + "TeacherClassRole";
    /**
     * 获取老师的班级和角色
     */
    public static final String HTTP_GetClassByRole = PREFIX + "GetClassByRole";
    /**
     * 获取老师的班级和科目
     */
    public static final String HTTP_TeacherClassSubject = PREFIX + "TeacherClassSubject";

    /**
     * 学生列表
     */
    public static final String HTTP_StudentInClass = PREFIX + "StudentInClass";

    /**
     * 实时动态
     */
    public static final String HTTP_GetClassDynamic = PREFIX + "GetClassDynamicWithClassID";
    /**
     * The class-dynamic endpoints differ only in the trailing name after PREFIX; the server sees
     * the string, not the field name, so renaming a field leaves requests unchanged while editing
     * the string changes which endpoint is hit.
     */
    public static final String HTTP_SubmitClassDynamic = PREFIX + "SubmitDynamic";
    public static final String HTTP_PraiseClassDynamic = PREFIX + "PraiseClassDynamic";
    public static final String HTTP_CommentClassDynamic = PREFIX + "CommentClassDynamic";
    /**
     * Resolves to exactly the same URL as HTTP_CommentClassDynamic, so either field reaches the
     * same endpoint.
     */
    public static final String HTTP_CommentClassDynamic2 = PREFIX + "CommentClassDynamic";
    public static final String HTTP_DeleteClassDynamic = PREFIX + "DeleteClassDynamic";

    /**
     * 发表作业相关
     */
    public static final String HTTP_PublishHomework = PREFIX + "PublishHomework";
    /**
     * 作业列表相关
     */
    public static final String HTPP_GetAllHomeworkList = PREFIX + "GetAllHomeworkList";
    /**
     * 点评作业相关
     */
    public static final String HTTP_SubmitHomeworkReview = PREFIX + "SubmitHomeworkReview";

    /**
     * 班级相册相关
     */
    /**
     * 创建相册
     */
    public static final String HTTP_CreateClassAlbum = PREFIX + "CreateClassAlbum";
    /**
     * 删除相册
     */
    public static final String HTTP_DeleteClassAlbum = PREFIX + "DeleteClassAlbum";
    /**
     * 获取相册图片
     */
    public static final String HTTP_GetClassAlbumPhotosWithClassAlbumID = PREFIX + "GetClassAlbumPhotosWithClassAlbumID";
    /**
     * 删除图片
     */
    public static final String HTTP_DeleteClassAlbumPhotos = PREFIX + "DeleteClassAlbumPhotos";
    /**
     * 上传图片
     */
    public static final String HTTP_UploadClassAlbumPhoto = PREFIX + "UploadAlbumPhoto";
    /**
     * 未审核的图片列表
     */
    public static final String HTTP_GetUnreviewClassAlbumPhotosWithClassID = PREFIX + "GetUnreviewClassAlbumPhotosWithClassID";
    /**
     * 审核图片
     */
    public static final String HTTP_ReviewClassAlbumPhotos = PREFIX + "ReviewClassAlbumPhotos";
    /**
     * 获取相册
     */
    public static final String HTTP_GetClassAlbumWithClassID2 = PREFIX + "GetClassAlbumWithClassID";
    /**
     * 相册改名
     */
    public static final String HTTP_RenameClassAlbum = PREFIX + "RenameClassAlbum";

    /**
     * 请假相关
     */
    /**
     * 请假列表
     */
    public static final String HTTP_LeavesWithClassID = PREFIX + "LeavesWithClassID";
    /**
     * 请假回复
     */
    public static final String HTTP_ReplyLeave = PREFIX + "ReplyLeave";
    /**
     * 已签到未签到接口
     */
    public static final String HTTP_UserSign = PREFIX + "UserSign";

    /**
     * 修改密码
     */
    public static final String HTTP_modifyPassword = PREFIX + "ModifyPassword";

    /**
     * 修改老师信息
     */
    public static final String HTTP_ModifyTeacherInfo = PREFIX + "ModifyTeacherInfo";

    /**
     * 老师修改头像
     */
    public static final String HTTP_UpdateUserHeader = PREFIX + "UpdateUserHeader";

    /**
     * 教育咨询相关
     */
    /**
     * 获取所有主题
     */
    public static final String HTTP_GetEducationTopic = PREFIX + "GetEducationTopic";
    /**
     * 获取主题文章列表
     */
    public static final String HTTP_GetEducationArticleWithTopicID = PREFIX + "GetEducationArticleWithTopicID";
    /**
     * 获取教育文章
     */
    public static final String HTTP_GetEducationArticleDetailWithArticleID = PREFIX + "GetEducationArticleDetailWithArticleID";

    /**
     * 通知公告相关
     */

    /**
     * 发布公告
     */
    public static final String HTTP_SubmitNotice2 = PREFIX + "SubmitNotice";
    /**
     * 获取收到的信息
     */
    public static final String HTTP_GetReceivedNotice = PREFIX + "GetReceivedNotice";
    /**
     * 获取已发布的信息
     */
    public static final String HTTP_GetPublishedNotice = PREFIX + "GetPublishedNotice";
    /**
     * 公告已读
     */
    public static final String HTTP_ReportNoticeIsRead = PREFIX + "ReportNoticeIsRead";

    /**
     * 空间审核
     */
    /**
     * 搜索用户
     */
    public static final String HTTP_ReportSearchUser = PREFIX + "ReportSearchUser";
    /**
     * 获取当前搜索的用户
     */
    public static final String HTTP_GetReportSearchStudent = PREFIX + "GetReportSearchStudent";
    /**
     * 搜索学生或家长
     */
    public static final String HTTP_SearchStudent = PREFIX + "SearchStudent";

    /**
     * 提交意见
     */
    public static final String HTTP_SubmitFeedback = PREFIX + "SubmitFeedback";

    /**
     * 根据ID获取用户
     */
    public static final String HTTP_GetUserWithID = PREFIX + "GetUserWithID";
    /**
     * 设置群头像
     */
    public static final String HTTP_SetGroupAvatar = PREFIX + "SetGroupAvatar";
    /**
     * 获取学校老师
     */
    public static final String HTTP_GetSchoolTeacher = PREFIX + "GetSchoolTeacher";
    /**
     * 考试查询
     */
    public static final String HTTP_ExamQuery = PREFIX + "ExamQuery";
    /**
     * 考试查询结果
     */
    public static final String HTTP_ExamQueryResult = PREFIX + "ExamQueryResult";
    /**
     * 获取验证码
     */
    public static final String HTTP_RequestSMS = PREFIX + "RequestSMS";

    /**
     * Only the address is fixed here; the HTTP method and the parameters sent are chosen by
     * whichever code makes the request.
     */
    public static final String HTTP_GetAppBanner = PREFIX + "GetAppBanner";
    /**
     * 绑定手机号
     */
    public static final String HTTP_BindingPhone = PREFIX + "BindingPhone";

    /**
     * 获取二维码地址
     */
    public static final String HTTP_GetTwoDimenCode = PREFIX + "GetTwoDimenCode";

    /**
     * 账号锁定解锁
     */
    public static final String HTTP_AccountNumber = PREFIX + "AccountNumber";

    /**
     * 博文浏览量统计
     */
    public static final String HTTP_ReportEducationTopic = PREFIX + "ReportEducationTopic";

    /**
     * 解锁账号
     */
    public static final String HTTP_UnlockAccount = PREFIX + "UnlockAccount";

    /**
     * 根据老师获取部门教师列表
     */
    public static final String HTTP_GetDeptByTeacher = PREFIX + "GetDeptByTeacher";
    /**
     * 获取收到通知未读用户列表
     */
    public static final String HTTP_GetNotReadUserByNoticeID = PREFIX + "GetNotReadUserByNoticeID";

    /**
     * 获取树形结构公告
     */
    public static final String HTTP_GetNoticeLeftTreeData3 = PREFIX + "GetNoticeLeftTreeData";

    /**
     * 获取所有菜单
     */
    public static final String HTTP_GetAllFUNCTION = PREFIX + "GetAllFunction";
    public static final String HTTP_FirstUpdate = PREFIX + "FirstUpdate";
    /**
     * Here the digit is part of the server path, unlike HTTP_GetClassAlbumWithClassID2,
     * HTTP_SubmitNotice2, HTTP_GetNoticeLeftTreeData3 and HTTP_GetAppModel3, whose digit appears
     * only in the field name.
     */
    public static final String HTTP_GetIntegration2 = PREFIX + "GetIntegration2";
    /**
     * 获取未读消息数量
     */
    public static final String HTTP_GetNotReadInfo = PREFIX + "GetNotReadInfo";
    /**
     * 获取积分规则
     */
    public static final String HTTP_GetIntegralRule = PREFIX + "GetIntegralRule";
    public static final String HTTP_GetIntegralHistory = PREFIX + "GetIntegralHistory";

    /**
     * 获取聊天记录
     */
    public static final String HTTP_GetClassMessageContent = PREFIX + "GetClassMessageContent";
    /**
     * 回复成为管理员
     */
    public static final String HTTP_ReplyApply = PREFIX + "ReplyApply";
    /**
     * 修改完善资料
     */
    public static final String HTTP_UpdateStudentInfo = PREFIX + "UpdateStudentInfo";
    /**
     * 删除学生或家长用户
     */
    public static final String HTTP_DeleteStudentOrParentUser = PREFIX + "DeleteStudentOrParentUser";

    /**
     * From here to the message-center section most fields carry no description, so the endpoint
     * name in the string is the only record of what each one calls.
     */
    public static final String HTTP_GetGroupData = PREFIX + "GetGroupData";

    public static final String HTTP_GetReadStatisSum = PREFIX + "GetReadStatisSum";
    public static final String HTTP_GetStudentReadStatis = PREFIX + "GetStudentReadStatis";

    public static final String HTTP_GetFeedback = PREFIX + "GetFeedback";
    public static final String HTTP_GetStudentInfoByID = PREFIX + "GetStudentInfoByID";
    /**
     * 是否已读报告
     */
    public static final String HTTP_IsReadReport = PREFIX + "IsReadReport";

    /**
     * A different endpoint from HTTP_GetContentByHomeworkIDWithTeacher further down; the two paths
     * share a stem but the server treats them separately.
     */
    public static final String HTTP_GetContentByHomeworkID = PREFIX + "GetContentByHomeworkID";

    /**
     * 根据ID获取请假信息
     */
    public static final String HTTP_GetLeaveByID = PREFIX + "GetLeaveByID";
    /**
     * 通知详情
     */
    public static final String HTTP_GetNoticeContent = PREFIX + "GetNoticeContent";

    public static final String HTTP_GetRepairUser = PREFIX + "GetRepairUser";

    /**
     * 提交物品报修申请
     */
    public static final String HTTP_SubmitProperty = PREFIX + "SubmitProperty";

    /**
     * 申请列表
     */
    public static final String HTTP_GetPropertyList = PREFIX + "GetPropertyList";

    /**
     * 更新状态
     */
    public static final String HTTP_UpdateStatus = PREFIX + "UpdateStatus";

    /**
     * 删除报修信息
     *
     */
    public static final String HTTP_DeleteProperty = PREFIX + "DeleteProperty";

    /**
     * 闪退相关
     */
    public static final String HTTP_UpCollapseLog = PREFIX + "UpCollapseLog";

    public static final String HTTP_GetDiscoverUrl = PREFIX + "GetDiscoverUrl";

    /**
     * 上传文件
     */
    public static final String HTTP_UploadFile_Essay = PREFIX + "UploadFile";

    /**
     * 上传文件（App）
     */
    public static final String HTTP_UploadFile = PREFIX + "AppUploadFile";

    /**
     * 获取历史作业时间
     */
    public static final String HTTP_GetHistoryHomeWorkTime = PREFIX + "GetHistoryHomeWorkTime";

    /**
     * 获取历史作业
     */
    public static final String HTTP_GetHomeWorkByHistiryTime = PREFIX + "GetHomeWorkByHistiryTime";
    /**
     * 删除作业
     */
    public static final String HTTP_DeleteHomework = PREFIX + "DeleteHomework";

    public static final String HTTP_GetRecentHomeWork = PREFIX + "GetRecentHomeWork";

    /**
     * The "WithTeacher" suffix is part of the path, so this does not reach the same endpoint as
     * HTTP_GetContentByHomeworkID.
     */
    public static final String HTTP_GetContentByHomeworkIDWithTeacher = PREFIX + "GetContentByHomeworkIDWithTeacher";

    public static final String HTTP_ReportAppModel = PREFIX + "ReportAppModel";

    /**
     * Resolves to the same URL as HTTP_UpdateUserHeader.
     */
    public static final String HTTP_UpdateUserHeader2 = PREFIX + "UpdateUserHeader";

    /**
     * These five review endpoints are built the same way as the rest: PREFIX plus one name,
     * evaluated once when the class initializes.
     */
    public static final String HTTP_GetReviewMode = PREFIX + "GetReviewMode";
    public static final String HTTP_GetStudentByTeacher = PREFIX + "GetStudentByTeacher";
    public static final String HTTP_SubmitReview = PREFIX + "SubmitReview";
    public static final String HTTP_GetReviewDetails = PREFIX + "GetReviewDetails";
    public static final String HTTP_DeleteReview = PREFIX + "DeleteReview";


    public static final String HTTP_GetEducationUrl = PREFIX + "GetEducationUrl";
    public static final String HTTP_GetAdver = PREFIX + "GetAdver";
    public static final String HTTP_AddClickCount = PREFIX + "AddClickCount";

    //获取功能模块
    public static final String HTTP_GetAppModel3 = PREFIX + "GetAppModel";

    public static final String HTTP_UpdateInviteCode = PREFIX + "UpdateInviteCode";

    /**
     * Attendance queries; together with the UpdateAttendInfo group below they all share PREFIX, so
     * moving the host through the system property moves them too.
     */
    public static final String HTTP_GetAttendDetailsByTimeAndStudent = PREFIX + "GetAttendDetailsByTimeAndStudent";
    public static final String HTTP_GetAttendStatisWithStudent = PREFIX + "GetAttendStatisWithStudent";

    //考勤
    public static final String HTTP_UpdateAttendInfo = PREFIX + "UpdateAttendInfo";
    public static final String HTTP_GetAttendInfoWithTeacher = PREFIX + "GetAttendInfoWithTeacher";
    public static final String HTTP_GetAbnormalAttendByClass = PREFIX + "GetAbnormalAttendByClass";

    /**
     * A write endpoint placed among the attendance URLs; it shares the same base as the read
     * queries around it.
     */
    public static final String HTTP_BindAttendCard = PREFIX + "BindAttendCard";




    public static final String HTTP_GetAttendBySchool = PREFIX + "GetAttendBySchool";


    /**
     * This block mixes read statistics, per-user comments, photos, albums and dynamics; each
     * string is an independent endpoint and none is derived from another field here.
     */
    public static final String HTTP_GetReadStatis = PREFIX + "GetReadStatis";
    public static final String HTTP_GetCommentWithUserID = PREFIX + "GetCommentWithUserID";
    public static final String HTTP_GetPhotoWithStudentUserID = PREFIX + "GetPhotoWithStudentUserID";
    public static final String HTTP_GetMyAlbumWithClassID = PREFIX + "GetMyAlbumWithClassID";
    public static final String HTTP_GetDynamicWithUserID = PREFIX + "GetDynamicWithUserID";
    public static final String HTTP_GetMyPhotosWithAlbum = PREFIX + "GetMyPhotosWithAlbum";
    public static final String HTTP_GetDynamicByID = PREFIX + "GetDynamicByID";
    public static final String HTTP_ReportPhotoRead = PREFIX + "ReportPhotoRead";
    public static final String HTTP_ReportCommentRead = PREFIX + "ReportCommentRead";
    public static final String HTTP_GetEdtTopice = PREFIX + "GetEdtTopice";


    /**
     * Article and school lookups follow the same PREFIX pattern; the field names and path segments
     * match one to one in this block.
     */
    public static final String HTTP_GetArticleByTopic = PREFIX + "GetArticleByTopic";
    public static final String HTTP_GetArticleDetail = PREFIX + "GetArticleDetail";
    public static final String HTTP_GetSchoolList = PREFIX + "GetSchoolList";
    public static final String HTTP_GetGraduationAndUrl = PREFIX + "GetGraduationAndUrl";

    /**
     * Global search and notice checking; HTTP_GetUserByNoticeID is a different path from
     * HTTP_GetNotReadUserByNoticeID above.
     */
    public static final String HTTP_SearchByGloble = PREFIX + "SearchByGloble";
    public static final String HTTP_GetNotCheckNotice = PREFIX + "GetNotCheckNotice";
    public static final String HTTP_CheckNotice = PREFIX + "CheckNotice";
    public static final String HTTP_GetUserByNoticeID = PREFIX + "GetUserByNoticeID";


    /**
     * Built like every other PREFIX endpoint; no token handling happens in this class.
     */
    public static final String HTTP_RefreshToken = PREFIX + "RefreshToken";

    /**
     * 扫一扫登陆
     */
    public static final String HTTP_CAS_LOGIN = PREFIX + "GetScanLoginUrl";
    /**
     * Student and parent lookups continue the PREFIX family that ends before the message-center
     * block.
     */
    public static final String HTTP_GetStudentByIMGid = PREFIX + "GetStudentByIMGid";



    public static final String HTTP_GetParentByTeacherClass = PREFIX + "GetParentByTeacherClass";
    public static final String HTTP_GetStudentByParentID = PREFIX + "GetStudentByParentID";



    //************************************************消息中心************************************************

    public static final String message_system_info_list = messageIP + "/api/msg/oa/list";
    public static final String message_oa_read = messageIP + "/api/msg/oa/read";
    public static final String message_oa_delete = messageIP + "/api/msg/oa/delete" ;
    public static final String message_oa_detail = messageIP + "/api/msg/oa/view" ;

    /**
     * The "/api/msg/" paths and the "/api/oa/..." paths below are two separate path families under
     * the same messageIP base.
     */
    public static final String message_notice_info_list = messageIP + "/api/msg/notice/list";

    /**
     * The notify endpoints share the "/api/oa/notify/" stem and differ only in the final segment.
     */
    public static final String message_notify_info_list = messageIP + "/api/oa/notify/userAccessible";

    public static final String message_send_notify_info_list = messageIP + "/api/oa/notify/userReceive";
    public static final String message_get_notify_info_list = messageIP + "/api/oa/notify/userPublished";

    /**
     * The organisation, department, duty, grade, subject and group-user lookups all sit under
     * "/api/oa/basic/".
     */
    public static final String message_get_OrgsInScope_list = messageIP + "/api/oa/basic/getOrgsInScope";
    public static final String message_get_OrgDepts_list = messageIP + "/api/oa/basic/getOrgDepts";
    public static final String message_get_Dutys_list = messageIP + "/api/oa/basic/getDutys";
    public static final String message_get_OrgGrades_list = messageIP + "/api/oa/basic/getOrgGrades";
    public static final String message_get_OrgSubjects_list = messageIP + "/api/oa/basic/getOrgSubjects";
    public static final String message_get_GroupUser_list = messageIP + "/api/oa/basic/getGroupUser";



    /**
     * Publishing, cancelling and viewing a notify item use three sibling paths under
     * "/api/oa/notify/".
     */
    public static final String message_send_message = messageIP + "/api/oa/notify/publish_app";
    public static final String message_cancel_ao_message = messageIP + "/api/oa/notify/cancel";
    public static final String message_cancel_ao_message_detail = messageIP + "/api/oa/notify/view";

    /**
     * The only message-center path not starting with "/api/", so it resolves to
     * ".../oa/common/file/upload_app".
     */
    public static final String message_upload_file = messageIP + "/common/file/upload_app";


    /**
     * Resolves to the same URL as message_get_OrgsInScope_list.
     */
    public static final String message_organ_lsit_file = messageIP + "/api/oa/basic/getOrgsInScope";


    /**
     * Same notify stem as the publish and cancel paths above, with its own final segment.
     */
    public static final String message_oa_read_user = messageIP + "/api/oa/notify/notifyUser";


    /**
     * Mailbox listings: the received, starred, sent, draft and deleted views each use a separate
     * path under "/api/oa/mail/"; the sent and draft views end in "2" in the path itself.
     */
    public static final String mail_get_all = messageIP + "/api/oa/mail/myReceive";
    public static final String mail_get_target_all = messageIP + "/api/oa/mail/myStarTarget";
    public static final String mail_send_all = messageIP + "/api/oa/mail/mySend2";
    public static final String mail_get_draft_all = messageIP + "/api/oa/mail/myDraft2";
    public static final String mail_get_delete_all = messageIP + "/api/oa/mail/myDeleted";


    /**
     * Per-mail actions share the same "/api/oa/mail/" stem as the listings above.
     */
    public static final String mail_get_detail = messageIP + "/api/oa/mail/getMailInfo";
    public static final String mail_delete = messageIP + "/api/oa/mail/delete";
    /**
     * A separate path from mail_delete; the two reach different endpoints.
     */
    public static final String mail_complete_delete = messageIP + "/api/oa/mail/completeDelete";
    public static final String mail_read_all = messageIP + "/api/oa/mail/readAll";
    public static final String mail_read_item = messageIP + "/api/oa/mail/batchRead";
    public static final String mail_starTarget_item = messageIP + "/api/oa/mail/starTarget";
    /**
     * This path and mail_save_draft end in "_app", and that suffix is part of the URL sent to the
     * server.
     */
    public static final String mail_send_Mail = messageIP + "/api/oa/mail/sendMail_app";
    public static final String mail_save_draft= messageIP + "/api/oa/mail/saveDraft_app";

    /**
     * Mail search uses the same messageIP base as the other mail calls.
     */
    public static final String mail_search= messageIP + "/api/oa/mail/search";

    /**
     * Back under "/api/msg/oa/" like the list, read, delete and view URLs at the start of this
     * section.
     */
    public static final String message_UnReadMsgCount= messageIP + "/api/msg/oa/getUnReadMsgCountByModelId";


}
