/*
 * Holds the server base address and every backend path the app calls. A request URL is the base
 * followed by one path, as MyAsyncTask builds it with serverIP + url_end. Every path starts with
 * "/" and is sent exactly as written, letter case included, so a base ending in "/" would yield a
 * double slash.
 */
package com.norvolix.heartschool.util;

/**
 * 所有URL，添加新后台接口在这里添加
 * @name UrlConstant.java
 */
public class UrlConstant {
	//服务器IP：可由系统属性 heartschool.server 指定
	public static final String UrlIP = System.getProperty("heartschool.server", "http://203.0.113.1:48010");

	//登陆相关
	public static final String loginUrl = "/Login.asmx/UserLogin";//用户名密码登陆
	/**
	 * Phone-number login has its own path in the same Login.asmx service as username-and-password
	 * login.
	 */
	public static final String LoginByTel =  "/Login.asmx/UserLoginTel";//手机号登陆
	
	//班级相关
	public static final String getAllGrade = "/Class.asmx/AllGradeInfo";//所有年级
	/**
	 * Class data is spread over three services: Class.asmx, Teacher.asmx and Student.asmx.
	 */
	public static final String getAllClass = "/Class.asmx/AllClassDoInfo";//所有班级
	public static final String getAllTeacherByClassID ="/Teacher.asmx/GetClassTeacher";//班级所有老师
	public static final String getAllStudentByClassID = "/Student.asmx/GetClassAllStudent";//班级所有学生
	/**
	 * Both teacher lookups sit in Teacher.asmx beside the class-teacher path.
	 */
	public static final String getTeacherCourse= "/Teacher.asmx/GetCourseToTeacherID";//老师所有课程
	public static final String getTeacherClass = "/Teacher.asmx/GetClassToTeacherID";//老师所有班级

	//学校相关
	public static final String getAllHotNewsUrl = "/School.asmx/getAllSchoolMsg";//获取学校最新图文消息
	/**
	 * Notices come in three forms (all, latest and by ID), while image-text messages come in two
	 * (all and by ID).
	 */
	public static final String getAllNotice = "/school.asmx/getAllSchoolNotice";//获取所有学校公告
	public static final String getLastNotice = "/school.asmx/getTopSchoolNotice";//获取最新的公告
	public static final String getHotNewsByID = "/school.asmx/getSchoolMsg";//根据消息id获取图文消息内容
	public static final String getNoticeByID = "/School.asmx/getSchoolNotice";//根据公告id获取公告内容

	//课表相关
	public static final String getScheduleListByClassIDAndSeason = "/Course.asmx/GetClassCourse"; //获取课表
    /**
     * The make-up timetable has a separate path from the regular timetable, in the same
     * Course.asmx service.
     */
    public static final String getSpecialCourseSchedule = "/Course.asmx/GetSpecialCourse";//获取补课课表

	//用户信息相关
	public static final String upDateUserInfor = "/UserInfo.asmx/UpdateUserInfo";//更新用户信息
	public static final String getUserInforUrl = "/UserInfo.asmx/GetUserInfo";//获取用户信息
	public static final String uploadUserPicture = "/UserInfo.asmx/loadImage";//上传用户图片
	/**
	 * The password change by phone number is kept with the profile paths in UserInfo.asmx, not
	 * with the login paths.
	 */
	public static final String upDateLoginUserPwd = "/UserInfo.asmx/UpdatePwdTel";//根据手机号修改用户密码

	//聊天相关
	public static final String addChatMessage = "/UserInfo.asmx/AddCommunication";//添加聊天信息
	/**
	 * Sending chat messages and reading chat history both go through UserInfo.asmx; there is no
	 * separate chat service.
	 */
	public static final String getChatHistory = "/UserInfo.asmx/GetUserAllMsg";//获取历史聊天记录
	//其他消息
	public static final String addBatchComments = "/UserInfo.asmx/BatchAddComment";//批量添加评论信息
	/**
	 * Comments add a batch path beside the single add. Their by-message and by-user lookups follow
	 * the same naming as the record types below.
	 */
	public static final String addCommentMessage = "/UserInfo.asmx/AddComment";//添加评论信息
	public static final String getCommentMessageByMsgID ="/UserInfo.asmx/GetComment";//根据评论信息id获取评论信息
	public static final String getCommentMessageByUserID = "/UserInfo.asmx/GetUserComment";//获取用户所有评论消息
	
	/**
	 * Dynamics, honors, results and rewards each have three paths named alike: AddX, GetX for one
	 * record by its ID, and GetUserX for all of one user's records.
	 */
	public static final String addDynamicMessage = "/UserInfo.asmx/AddDynamic";//添加动态信息
	public static final String getDynamicMessageByMsgID = "/UserInfo.asmx/GetDynamic";//根据动态信息id获取动态信息
	public static final String getDynamicMessageByUserID = "/UserInfo.asmx/GetUserDynamic";//获取用户所有动态信息

	public static final String addHonorMessage = "/UserInfo.asmx/AddHonor";//添加荣誉信息
	public static final String getHonorMessageByMsgID = "/UserInfo.asmx/GetHonor";//根据荣誉信息id获取荣誉信息
	public static final String getHonorMessageByUserID = "/UserInfo.asmx/GetUserHonor";//获取用户所有荣誉信息
	
	public static final String addResultsMessage = "/UserInfo.asmx/AddResults";//添加成绩信息
	public static final String getResultsMessageByMsgID = "/UserInfo.asmx/GetResults";//根据成绩信消息id获取成绩信息
	public static final String getResultsMessageByUserID = "/UserInfo.asmx/GetUserResults";//获取用户所有成绩信息
	
	public static final String addRewardMessage = "/UserInfo.asmx/AddReward";//添加奖励信息
	public static final String getRewardMessageByMsgID = "/UserInfo.asmx/GetReward";//根据奖励信消息id获取奖励信息
	public static final String getRewardMessageByUserID = "/UserInfo.asmx/GetUserReward";//获取用户所有奖励信息

	//作业相关
	public static final String subjectType = "/HomeWork.asmx/GetAllHomeWorkType";//科目
	/**
	 * Homework images go through their own path, separate from the homework text sent by
	 * addHomework.
	 */
	public static final String addHomeworkPicture= "/HomeWork.asmx/AddHomeWorkImage";//添加作业图片
	public static final String addHomework = "/HomeWork.asmx/AddHomeWork";//添加作业
	
	/**
	 * All three homework read paths live in HomeWork.asmx, one of them by homework ID.
	 */
	public static final String getAllClassHomework= "/HomeWork.asmx/GetAllHomeWork";//预览所有班级作业
	public static final String getClassAllHomework= "/HomeWork.asmx/GetClasssAllHomeWork";//所有作业 按班级分类
	public static final String getHomeworkInforByID= "/HomeWork.asmx/GetHomeWork";//根据作业ID获取作业信息
	
	/**
	 * As with homework, answer text and answer images are posted through separate paths.
	 */
	public static final String addHomeworkAnswer= "/HomeWork.asmx/AddHomeWorkAnswer";//添加：答案
	public static final String addAnswerPicture= "/HomeWork.asmx/AddAnswerImage";//添加：答案 图片
	public static final String getStudentHomework = "/HomeWork.asmx/GetAllHomeWorkToStudentID";//学生所有作业
	
	/**
	 * Students and teachers each have their own hide path and their own homework list path.
	 */
	public static final String hiddenHomeworkForStudent = "/HomeWork.asmx/HomeWorkIsRead";//学生隐藏作业，标识此作业已读
	public static final String hiddenHomeworkForTeacher = "/HomeWork.asmx/HomeWorkIsHide";//老师隐藏作业
	public static final String getTeacherHomework = "/HomeWork.asmx/GetHomeWorkToTeacherID";//老师的所有作业

}
