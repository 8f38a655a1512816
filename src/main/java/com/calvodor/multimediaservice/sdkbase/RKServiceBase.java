package com.calvodor.multimediaservice.sdkbase;

import android.content.Context;

import com.calvodor.android.http.Request;
import com.calvodor.android.http.Result;
import com.calvodor.android.lps.ConnectState;
import com.calvodor.multimediaservice.sdkbase.impl.RKServiceImpl;
import com.calvodor.multimediaservice.sdkbase.interfaces.InitCallBack;
import com.calvodor.multimediaservice.sdkbase.interfaces.LPSConnectionStateChange;
import com.calvodor.multimediaservice.sdkbase.interfaces.RKCloudFatalExceptionCallBack;

import java.util.List;

import org.apache.http.HttpHost;
import org.json.JSONObject;

/**
 * 服务包底层的服务类
 *
 */
public abstract class RKServiceBase 
{
    /**
     * 接收消息回调接口
     *
     */
    public static interface MessageCallBack 
    {
        /**
         * 接收消息监听
         * @param messages 接收到的消息对象数据
         */
        public void onMessageReceive(final List<JSONObject> messages);
        
        
    }
    
		/**
     * 获取单例对象
     *
     */
    public static RKServiceBase getInstance()
    {
    	return RKServiceImpl.getInstance();
    }
    
    /**
     * 通过企业id初始化基础模块的SDK资源
     *
     * @param context 上下文
     * @param enterpriseId 平台上产生企业id
     * @param username 用户名称
     * @param initCallBack 执行后的回调接口
     */
    public abstract void initServicesWithEnterpriseID(final Context context,final String enterpriseId,final String username,final InitCallBack initCallBack);
    /**
     * 通过key初始化SDK
     *
     * @param context 上下文
     * @param key 客户在平台上注册时获取的key
     * @param isAnonymous 是否匿名
     * @param username 用户名称
     * @param initCallBack 执行后的回调接口
     */
    public abstract void initCustomerWithEnterpriseKey(final Context context,final String key,final boolean isAnonymous,final String username, final InitCallBack initCallBack);
    
    /**
     * 获取用户uid，该值是用户在平台中的标示id
     *
     * @return 用户uid
     */
    public abstract String getUid();

    /**
     * 关闭所有服务，释放SDK资源
     */
    public abstract void unInit();
    
    /**
     * 判断SDK是否初始化成功
     *
     * @return true表示初始化成功，false表示初始化失败
     */
    public abstract boolean isSDKInitSuccess();


    /**
     * 设置是否启用调试模式
     * 
     * @param isDebug true 调试模式 ，false 公有云模式
     */
    public abstract void setDebugMode(final boolean isDebug);
    
    /**
     * 获取SDK使用的模式：true SDK处于调试模式；false SDK处于公有云模式
     */
    public abstract boolean getDebugMode();
     
    /**
     * 获取单段音频消息最大可传输时长
     */
    public abstract int getAudioMmsMaxDuration();
    
    /**
     * 获取单段媒体消息最大可传输大小
     */
    public abstract long getMediaMmsMaxSize();
    
    /**
     * 获取文件服务器地址
     */
    public abstract String getFileServerHost();
 
    /**
     * 设置消息服务器根地址；
     * 
     * @param ip 消息服务器根地址ip
     * @param port 消息服务器根地址port
     */
    public abstract void setRootHost(final String ip,final int port);

    /**
     * 查询请求状态
     */
    public abstract HttpStatus queryRequestStatus(String requestId);

    /**
     * 执行请求
     */
    public abstract String doRequest(Request request);

    /**
     * 取消请求
     */
    public abstract boolean cancelRequest(String requestId);
    
    /**
     * 同步执行请求
     */
    public abstract Result execute(Request request);

    /**
     * 启动LPS
     */
    public abstract int startLPS();

    /**
     * 挂断LPS
     */
    public abstract int stopLPS();

    /**
     * 添加LPS状态监听
     */
    public abstract void addLPSConnectionStateChange(final LPSConnectionStateChange listener);

    /**
     * 移除LPS状态监听
     */
    public abstract void removeLPSConnectionStateChange(final LPSConnectionStateChange listener);

    /**
     * 获取当前LPS连接状态
     */
    public abstract ConnectState getCurrentLPSConnectionState();
    
    /**
     * 获取上下文
     */
	public abstract Context getContext();
	
	/**
     * 获取用户名称
     */
	public abstract String getUserName();
	
	/**
     * 获取HTTP API请求地址
     */
	public abstract HttpHost getAPIHost();
	
	/**
	 * 添加业务的消息处理回调
	 */
	public abstract void addMessageCallBack(final int modelType,final MessageCallBack callBack);
	
	/**
	 * 移除业务的消息处理回调
	 */
	public abstract void removeMessageCallBack(final int modelType,final MessageCallBack callBack);
	
	/**
	 * 添加致命异常回调
	 */
	public abstract void addRKCloudFatalExceptionCallBack(final RKCloudFatalExceptionCallBack callBack);
	
}
