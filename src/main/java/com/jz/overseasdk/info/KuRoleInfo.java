/*
 * Mutable holder for a game role's data that the game fills through setters and that
 * SdkDelegate.submitGameRoleInfo hands to LoginManager2.submitRoleInfo. dataType tells at which
 * moment the data is submitted, using the five COMMIT_ constants 1 to 5, and getDataTypeStr turns
 * it into a Chinese label. toString shows eleven core fields with dataType as that label, while
 * printAllGameInfo shows every field with dataType as the raw number. Every field starts with a
 * default, so unset values read as empty strings, zeros or the listed placeholders rather than
 * null.
 */
package com.jz.overseasdk.info;

import org.json.JSONArray;

public class KuRoleInfo {

	/**
	 * 当前角色的信息是选择区服后进行提交
	 */
	public static final int COMMIT_SELECT_SERVER = 1;

	/**
	 * 当前角色的信息是创建角色后进行提交
	 */
	public static final int COMMIT_CREATE_ROLE = 2;

	/**
	 * 当前角色的信息是进入游戏后进行提交 (角色请求并显示角色界面免输入进入游戏时做提交)
	 */
	public static final int COMMIT_START_GAME = 3;

	/**
	 * 当前角色的信息是游戏中玩家升级时进行提交
	 */
	public static final int COMMIT_LEVEL_UP = 4;

	/**
	 * 当有角色退出当前游戏帐号时进行角色交互信息提交 (如：角色角色界面点退出账号、游戏内点切换账号)
	 */
	public static final int COMMIT_LOGOUT = 5;

	/**
	 * Stays empty until setRoleID is called, and nothing here checks that an id was given.
	 */
	private String roleID = "";

	private String roleName = "";

	/**
	 * Starts at 1, not 0, so a role whose level was never set reports level 1.
	 */
	private int roleLevel = 1;

	private int vipLevel = 0;

	private String familyName = "";

	/**
	 * The coin count is kept as a String with default "0", unlike the int levels.
	 */
	private String coinNum = "0";

	/**
	 * The default 0 matches none of the COMMIT_ constants, so an unset type shows in
	 * getDataTypeStr as 额外类型:0.
	 */
	private int dataType = 0;

	private String extras = "";

	private String roleCategory = "";

	private int serverID = 0;

	private String serverName = "";

	/**
	 * Both times default to 0, and the setter comments ask for seconds, so a caller passes
	 * System.currentTimeMillis() / 1000, which turns 5000 ms into 5.
	 */
	private long createRoleTime = 0;

	private long levelUpTime = 0;

	//角色性别
	private String roleGender = "其他";

	//角色战力
	private String rolePower = "0";

	//角色在 公会/工会 的职位/权限id
	private String familyRoleId = "0";

	//角色在 公会/工会的 职位/权限名
	private String familyRoleName = "普通成员";

	//角色类型 游戏中由开发者自定义
	private String roleCategoryId = "0";

	//角色好友列表
	private JSONArray friendList = new JSONArray();

	public String getCoinNum() {
		return coinNum;
	}

	public long getCreateRoleTime() {
		return createRoleTime;
	}

	public int getDataType() {
		return dataType;
	}

	/**
	 * Starts with the fallback label and replaces it only when dataType equals one of the five
	 * constants, so 3 gives 进入游戏 while 9 keeps 额外类型:9.
	 */
	public String getDataTypeStr() {
		String typeStr = "额外类型:" + dataType;
		if (COMMIT_SELECT_SERVER == dataType) {
			typeStr = "选择服务器";
		} else if (COMMIT_CREATE_ROLE == dataType) {
			typeStr = "创建角色";
		} else if (COMMIT_START_GAME == dataType) {
			typeStr = "进入游戏";
		} else if (COMMIT_LEVEL_UP == dataType) {
			typeStr = "角色升级";
		} else if (COMMIT_LOGOUT == dataType) {
			typeStr = "游戏退出 ";
		}
		return typeStr;
	}

	public String getExtras() {
		return extras;
	}

	public String getFamilyName() {
		return familyName;
	}

	public String getFamilyRoleId() {
		return familyRoleId;
	}

	public String getFamilyRoleName() {
		return familyRoleName;
	}

	/**
	 * Returns the held JSONArray itself, so adding to it changes this role's friend list.
	 */
	public JSONArray getFriendList() {
		return friendList;
	}

	public long getLevelUpTime() {
		return levelUpTime;
	}

	public String getRoleCategory() {
		return roleCategory;
	}

	public String getRoleCategoryId() {
		return roleCategoryId;
	}

	public String getRoleGender() {
		return roleGender;
	}

	public String getRoleID() {
		return roleID;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getRolePower() {
		return rolePower;
	}

	public int getServerID() {
		return serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	/**
	 * Lists all nineteen fields, with dataType as the raw int and friendList in the JSONArray's
	 * own text, so the default prints friendList=[].
	 */
	public String printAllGameInfo() {
		return "KuRoleInfo{" +
				"roleID='" + roleID + '\'' +
				", roleName='" + roleName + '\'' +
				", roleLevel=" + roleLevel +
				", vipLevel=" + vipLevel +
				", familyName='" + familyName + '\'' +
				", coinNum='" + coinNum + '\'' +
				", dataType=" + dataType +
				", extras='" + extras + '\'' +
				", roleCategory='" + roleCategory + '\'' +
				", serverID=" + serverID +
				", serverName='" + serverName + '\'' +
				", createRoleTime=" + createRoleTime +
				", levelUpTime=" + levelUpTime +
				", roleGender='" + roleGender + '\'' +
				", rolePower='" + rolePower + '\'' +
				", familyRoleId='" + familyRoleId + '\'' +
				", familyRoleName='" + familyRoleName + '\'' +
				", roleCategoryId='" + roleCategoryId + '\'' +
				", friendList=" + friendList +
				'}';
	}

	/**
	 * 设置帐号游戏币的数量
	 */
	public void setCoinNum(String coinNum) {
		this.coinNum = coinNum;
	}

	/**
	 * 设置角色创建的时间 如有标记的建议填写unix时间戳(注意单位是秒) 如=System.currentTimeMillis() / 1000
	 * */
	public void setCreateRoleTime(long createRoleTime) {
		this.createRoleTime = createRoleTime;
	}

	/**
	 * 设置当前角色的交互数据类别
	 *
	 * @see COMMIT_SELECT_SERVER 当前角色的信息是选择区服后进行提交
	 *
	 * @see COMMIT_CREATE_ROLE 当前角色的信息是创建角色后进行提交
	 *
	 * @see COMMIT_START_GAME	当前角色的信息是进入游戏后进行提交
	 *
	 * @see COMMIT_LEVEL_UP 当前角色的信息是游戏中玩家升级时进行提交
	 *
	 * @see COMMIT_LOGOUT 当有角色退出当前游戏帐号时进行角色交互信息提交(包含角色界面点退出登陆或切换账号)
	 *
	 * */
	public void setDataType(int dataType) {
		// Any int is accepted, and values outside 1 to 5 are kept and later labelled with the
		// fallback text.
		this.dataType = dataType;
	}

	/**
	 * 设置提交给SDK用户正在从事何等事务时使用 如=“闯关、猎龙、新手引导”等
	 * */
	public void setExtras(String extras) {
		this.extras = extras;
	}

	/**
	 * 设置角色所在帮派的名称
	 * */
	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	/**
	 * 设置角色在 公会/工会/帮派 的职位/权限
	 * */
	public void setFamilyRoleId(String familyRoleId) {
		this.familyRoleId = familyRoleId;
	}

	/**
	 * 设置角色在 公会/工会/帮派 的职位/权限名
	 * */
	public void setFamilyRoleName(String familyRoleName) {
		this.familyRoleName = familyRoleName;
	}

	/**
	 * 设置角色的好友列表  格式如： ["friendRole1","friendRole2","friendRole3"]
	 * */
	public void setFriendList(JSONArray friendList) {
		// Stores the caller's array reference, so passing null makes getFriendList return null and
		// printAllGameInfo print friendList=null.
		this.friendList = friendList;
	}

	/**
	 * 设置角色等级提升时游戏中的时间 如有标记的建议填写unix时间戳(注意单位是秒) 如=System.currentTimeMillis() / 1000
	 * */
	public void setLevelUpTime(long levelUpTime) {
		this.levelUpTime = levelUpTime;
	}

	/**
	 * 设置角色所在家庭类别的名称(无则无需传)
	 * */
	public void setRoleCategory(String roleCategory) {
		this.roleCategory = roleCategory;
	}

	/**
	 * 设置角色类型 游戏中由开发者自定义规则类型（比如：游戏中角色扮演者性别是男还是女）
	 * */
	public void setRoleCategoryId(String roleCategoryId) {
		this.roleCategoryId = roleCategoryId;
	}

	/**
	 * 设置角色的性别，（如有） 格式：男、女、其他
	 * */
	public void setRoleGender(String roleGender) {
		this.roleGender = roleGender;
	}

	/**
	 * 设置当前用户选择的区服中的当前角色ID，需提交接入方已存在的角色ID
	 * */
	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	/**
	 * 设置当前用户选择的区服中的当前角色的等级，需提交角色真实等级
	 * */
	public void setRoleLevel(int roleLevel) {
		// Not checked against anything, so zero or negative levels are stored as given.
		this.roleLevel = roleLevel;
	}

	/**
	 * 设置当前用户选择的区服中的当前角色的名称，需提交角色真实名称
	 */
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	/**
	 * 设置角色的战力值，（无则可不传）
	 * */
	public void setRolePower(String rolePower) {
		this.rolePower = rolePower;
	}

	/**
	 * 设置当前用户选择的区服中的当前服务器ID，需提交接入方真实的服务器ID
	 * */
	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	/**
	 * 设置当前用户选择的区服中的当前服务器名称，需提交游戏中真实的服务器名称
	 */
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	/**
	 * 设置当前角色VIP等级，如有则正常提交
	 * */
	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	/**
	 * Shorter log form that omits coinNum, roleCategory, gender, power, the guild post fields,
	 * roleCategoryId and friendList, and shows dataType through getDataTypeStr, so 2 prints as
	 * dataType=创建角色.
	 */
	@Override
	public String toString() {
		return "KuRoleInfo{" +
				"roleID='" + roleID + '\'' +
				", roleName='" + roleName + '\'' +
				", roleLevel=" + roleLevel +
				", vipLevel=" + vipLevel +
				", familyName='" + familyName + '\'' +
				", dataType=" + getDataTypeStr() +
				", extras='" + extras + '\'' +
				", serverID=" + serverID +
				", serverName='" + serverName + '\'' +
				", createRoleTime=" + createRoleTime +
				", levelUpTime=" + levelUpTime +
				'}';
	}
}
