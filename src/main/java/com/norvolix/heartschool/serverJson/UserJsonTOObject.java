/*
 * Turns server JSON text into user objects. Both methods read the array under "UserInfo" and copy
 * its elements field by field. getLoginUserByJson returns one LoginUser per element, while
 * getUserInforByJson fills a single UserInfor whose keys depend on a user type code. A
 * JSONException, such as a missing key, is printed and swallowed, so callers receive whatever was
 * built before the failure.
 */
package com.norvolix.heartschool.serverJson;

import com.norvolix.heartschool.vo.LoginUser;
import com.norvolix.heartschool.vo.UserInfor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserJsonTOObject {
	
	public static  List<LoginUser> getLoginUserByJson(String jsonStr) {

		// This list is returned even for null, empty or unparsable input, so callers get an empty
		// list rather than null; if a key is missing partway through, the users added before that
		// element remain.
		List<LoginUser> userList=new ArrayList<LoginUser>();
		if(jsonStr!=null&&!jsonStr.equals("")){
			try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			JSONArray jsonList = jsonObj.getJSONArray("UserInfo");
				for(int i=0;i<jsonList.length();i++){
					LoginUser user=new LoginUser();
					// Each element is turned back into text and parsed again as an object, and
					// getString throws on any missing key, which ends the loop.
					jsonObj=new JSONObject(jsonList.get(i).toString());
					user.setUserID(jsonObj.getString("userID"));
					user.setInfo(jsonObj.getString("Info"));
					user.setToKen(jsonObj.getString("ToKen"));
					user.setLoginPwd(jsonObj.getString("LoginPwd"));
					user.setLoginID(jsonObj.getString("LoginID"));
					user.setStatus(jsonObj.getString("Status"));
					user.setDeviceNumber(jsonObj.getString("DeviceNumber"));
					user.setTel(jsonObj.getString("Tel"));
                    userList.add(user);

				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return userList;
	}
	
	public static UserInfor getUserInforByJson(String jsonStr, String usertype) {

		// The result stays null only for null or empty input; otherwise a UserInfor is returned
		// even when parsing fails, holding only the fields set so far.
		UserInfor user = null;
		if(jsonStr!=null&&!jsonStr.equals("")){
			user=new UserInfor();
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				JSONArray jsonList = jsonObj.getJSONArray("UserInfo");

				// Every element writes into the same object, so when there are several elements
				// the last one's values win.
				for (int i = 0; i < jsonList.length(); i++) {
					JSONObject jsonObj2 = new JSONObject(jsonList.get(i)
							.toString());
					// Only "0" and "1" fill any fields, so any other type returns an empty object;
					// usertype must be non-null once an element exists.
					if(usertype.equals("0")){
						user.setUserID(jsonObj2.getString("ID"));
						user.setAddress(jsonObj2.getString("Address"));
						// getInt accepts a number or a numeric string under "Age"; anything else
						// throws and stops the parse.
						user.setAge(jsonObj2.getInt("Age"));
						user.setName(jsonObj2.getString("Name"));
						user.setSex(jsonObj2.getString("Sex"));
						user.setTel(jsonObj2.getString("Tel"));
						user.setGregorianBirth(jsonObj2.getString("GregorianBirth"));
						user.setLunarBirth(jsonObj2.getString("LunarBirth"));
						user.setImageUrl(jsonObj2.getString("Image"));
						user.setUserType(Integer.parseInt(usertype));
					}else if(usertype.equals("1")){
						// Type "1" reads the type "0" keys plus class, reward and money keys,
						// mapped as written: "Reward" to setAward, "GradeName" to setClassName,
						// "ProName" to setGradeName and "ProRemark" to setRemark.
						user.setUserID(jsonObj2.getString("ID"));
						user.setAddress(jsonObj2.getString("Address"));
						user.setAge(jsonObj2.getInt("Age"));
						user.setName(jsonObj2.getString("Name"));
						user.setSex(jsonObj2.getString("Sex"));
						user.setTel(jsonObj2.getString("Tel"));
						user.setGregorianBirth(jsonObj2.getString("GregorianBirth"));
						user.setLunarBirth(jsonObj2.getString("LunarBirth"));
						user.setImageUrl(jsonObj2.getString("Image"));
						user.setAward(jsonObj2.getString("Reward"));
						user.setUserType(Integer.parseInt(usertype));
						user.setClassID(jsonObj2.getString("ClassID"));
						user.setMoney(jsonObj2.getString("Money"));
						user.setClassName(jsonObj2.getString("GradeName"));
						user.setGradeName(jsonObj2.getString("ProName"));
						user.setRemark(jsonObj2.getString("ProRemark"));
						user.setHeadmasterID(jsonObj2.getString("HeadmasterID"));
						user.setClassAddress(jsonObj2.getString("ProClassAddress"));
					}
				}
				
				//取得的是个人信息

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return user;
	}

	
}
