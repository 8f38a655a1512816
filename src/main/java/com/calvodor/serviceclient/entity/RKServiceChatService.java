/*
 * Serializable holder for an agent's id, display name and avatar paths (local and remote),
 * attached to messages as their serviceObj. copyData refreshes one holder from another only when
 * both carry the same id, and toString formats all four fields for logging.
 */
package com.calvodor.serviceclient.entity;

import java.io.Serializable;

/**
 * 描述： 坐席信息对象
 */
public class RKServiceChatService implements Serializable {
    private static final String logTag = RKServiceChatService.class.getSimpleName();
    /**
     * The fields are package-private, so code in this package can set them without the setters.
     */
    int serviceId; // 服务号/会话Id
    String serviceName; // 服务号/会话名称
    String serviceThumbPath; // 服务号/会话头像本地路径
    String serviceThumbDfsPath; // 服务号/会话头像dfs路径
    
    /**
     * 获取服务号id
     */
    public int getServiceId() {
        return serviceId;
    }
    
    public void setServiceId(int id) {
        this.serviceId = id;
    }
    
    /**
     * 获取坐席名称
     */
    public String getServiceName() {
        return serviceName;
    }
    
    public void setServiceName(String name) {
        this.serviceName = name;
    }
    
    /**
     * 获取服务号头像
     */
    public String getServiceThumbPath() {
        return serviceThumbPath;
    }
    
    public void setServiceThumbPath(String thumb) {
        this.serviceThumbPath = thumb;
    }
    
    public String getServiceThumbDfsPath() {
        return serviceThumbDfsPath;
    }
    
    public void setServiceThumbDfsPath(String serviceThumbDfsPath) {
        this.serviceThumbDfsPath = serviceThumbDfsPath;
    }
    
    /**
     * Returns false without changes when the argument is null or has a different id; otherwise it
     * overwrites the name and both avatar paths.
     */
    public boolean copyData(RKServiceChatService serviceInfo) {
        if ((null == serviceInfo) || (serviceInfo.serviceId != this.serviceId)) {
            return false;
        }
        serviceId = serviceInfo.serviceId;
        serviceName = serviceInfo.serviceName;
        serviceThumbPath = serviceInfo.serviceThumbPath;
        serviceThumbDfsPath = serviceInfo.serviceThumbDfsPath;
        return true;
    }
    
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(logTag).append("[").append("serviceId=").append(serviceId)
              .append(", serviceName=").append(serviceName).append(", serviceThumb=").append(serviceThumbPath)
              .append(", mServiceThumbAvatarDfsPath=").append(serviceThumbDfsPath).append("]");
        return buffer.toString();
    }
    
}
