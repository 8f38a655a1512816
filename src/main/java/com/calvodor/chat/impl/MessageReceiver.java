/*
 * Receives pushed message strings, parses each one and applies it to the local chat store, then
 * tells the registered group and message callbacks what changed. Normal messages (MMS, GMG) are
 * buffered and stored in batches by processMoreMsgs. Every other type first flushes that buffer so
 * that stored order follows arrival order, and is then handled on its own. Group ids whose info
 * needs refreshing are collected in the static ChatManagerImpl.chatIdList from both methods,
 * synced and cleared at the end of each batch. After that, the smallest sync level seen per chat
 * is written to any chat whose local level is still 0.
 */
package com.calvodor.chat.impl;

import android.content.ContentValues;
import android.text.TextUtils;

import com.calvodor.chat.ImageMessage;
import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.RKCloudChatBaseMessage;
import com.calvodor.chat.message.ChatMessage;
import com.calvodor.chat.message.ChatOrderMessage;
import com.calvodor.chat.message.ChatStatusMessage;
import com.calvodor.chat.message.GmgMessage;
import com.calvodor.chat.message.GroupInfoMessage;
import com.calvodor.chat.message.GroupJoinMessage;
import com.calvodor.chat.message.GroupLeaveMessage;
import com.calvodor.chat.message.GroupUpdateMessage;
import com.calvodor.chat.message.MessageDeletedMessage;
import com.calvodor.chat.message.MessageReadMessage;
import com.calvodor.chat.message.MessageSyncResult;
import com.calvodor.chat.message.MmsMessage;
import com.calvodor.chat.message.TrgMessage;
import com.calvodor.chat.storage.FileUtils;
import com.calvodor.sdkbase.RKCloud;
import com.calvodor.sdkbase.RKCloudLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/** 消息接收处理 */
public final class MessageReceiver implements RKCloud.MessageCallBack {

	/*** 客户端引用 */
	private final ChatManagerImpl client;

	/** 云对讲数据库操作器 */
	private final ChatStore store;

	private String tag = this.getClass().getSimpleName();

	/**
	 * 云对讲消息接收器
	 * @param client 云对讲客户端
	 * @param store 云对讲数据库操作器
	 */
	MessageReceiver(ChatManagerImpl client, ChatStore store) {
		this.client = client;
		this.store = store;
	}

	/**
	 * 接收推送的消息
	 */
	@Override
	public final void onMessageReceive(ArrayList<String> msgList) {
		// Null or empty pushes are ignored; otherwise a separate copy of the list is iterated by
		// the synchronized processing instead of the list the callback delivered.
		if (msgList != null && msgList.size() > 0) {
			List<String> copyMsgList = new ArrayList<String>();
			copyMsgList.addAll(msgList);
			processReceivedMsgs(copyMsgList);
		}
	}

	/**
	 * 处理接收到的数据：普通消息（MMS、GMG）批量处理，其它类型的消息处理前先处理已缓存的普通消息以保持顺序
	 */
	private synchronized void processReceivedMsgs(List<String> msgList) {
		if (msgList.size() == 0) {
			return;
		}

		RKCloudLog.d(tag, "processReceivedMsgs--begin");

		long beginTime = System.currentTimeMillis();

		// Keeps the smallest sync level per chat id, counting only messages whose isSyncedOk ended
		// up true.
		Map<String, Long> chatSlMap = new HashMap<String, Long>(); // 会话最小同步级别映射
		List<ChatMessage> batchDiffFormatMsgList = new ArrayList<ChatMessage>(msgList.size());
		ChatMessage diffFmtMsg = null; // 解析后的消息

		for (String msgBody : msgList) {
			diffFmtMsg = ChatMessage.parse(msgBody); // 解析消息
			if (diffFmtMsg == null) {
				continue;
			}

			// Decides whether this message's syncLevel goes into chatSlMap; only MMS/GMG, JMG and
			// an LMG that produced a tip set it.
			boolean isSyncedOk = false; // 消息是同步正确
			final String type = diffFmtMsg.getType();

			// 普通消息
			if ("MMS".equals(type) || "GMG".equals(type)) {
				isSyncedOk = true;
				// Not stored yet: buffered until a non-normal message arrives or the loop ends, so
				// consecutive normal messages go to the database in one batch.
				batchDiffFormatMsgList.add(diffFmtMsg);
			} 
			/** 进群消息 */
			else if ("JMG".equals(type)) {
				// 先处理之前缓存的普通消息，保持消息顺序
				processMoreMsgs(batchDiffFormatMsgList);
				// processMoreMsgs does not clear its argument, so the buffer is emptied here; it
				// is cleared even when processMoreMsgs returned early.
				batchDiffFormatMsgList.clear();

				GroupJoinMessage jmgMsg = (GroupJoinMessage) diffFmtMsg;
				RKCloudLog.d(tag, "processJMG--begin");

				// 创建进群用户提示消息
				RKCloudChatBaseMessage tipMsg = client.buildJoinGroupTip(jmgMsg.groupId, jmgMsg.operator, FileUtils.splitComma(jmgMsg.joinUsers), jmgMsg.joinTime);

				// 插入数据库(带序列号)
				if (tipMsg != null) {
					// The tip takes the join message's sync level as its sequence.
					tipMsg.sequence = jmgMsg.syncLevel;
					store.addChatMsg("GROUP", tipMsg);

					RKCloudChatBaseChat chat = store.queryChatBaseInfo(jmgMsg.groupId);

					if (chat != null) {
						// Group info older than 10 * 60 * 1000 ms (ten minutes) is queued once for
						// re-sync; the queue is drained after the loop.
						if (System.currentTimeMillis() - chat.mInfoLastSyncTime >= 10 * 60 * 1000
								&& !ChatManagerImpl.chatIdList.contains(jmgMsg.groupId)) {
							ChatManagerImpl.chatIdList.add(jmgMsg.groupId);
						}
						// 同步时间大于0表示群有效
						if (chat.mInfoLastSyncTime > 0) {
							// Only a group with a positive last sync time gets its sync level,
							// member list and UI updated; otherwise the tip is stored and nothing
							// else happens.
							store.updateChatSyncSl(jmgMsg.groupId, jmgMsg.syncLevel);
							// 添加入群用户
							store.addGroupUsers(jmgMsg.groupId, FileUtils.splitComma(jmgMsg.joinUsers));

							// 刷新群信息界面
							if (client.groupCallBack != null) {
								client.groupCallBack.onGroupInfoChanged(jmgMsg.groupId);
								client.groupCallBack.onGroupInfoChanged(jmgMsg.groupId, 4);
								client.groupCallBack.onGroupUsersChanged(jmgMsg.groupId);
							}

							if (client.receivedMsgCallBack != null) {
								client.receivedMsgCallBack.onReceivedMsg(chat, tipMsg);
							}

						}

					} else {
						// A group unknown locally is queued so its info gets fetched.
						if (!ChatManagerImpl.chatIdList.contains(jmgMsg.groupId)) {
							ChatManagerImpl.chatIdList.add(jmgMsg.groupId);
						}
					}
				}
				RKCloudLog.d(tag, "processJMG--end");
				// Set even when no tip was built, so the join still counts toward chatSlMap.
				isSyncedOk = true;

			}
			/**
			 * 离群消息: 1,离开 2,被踢 3,解散群
			 */
			else if ("LMG".equals(type)) {
				// 处理之前未处理完的消息（先插数据库本应保持消息顺序）
				processMoreMsgs(batchDiffFormatMsgList);
				batchDiffFormatMsgList.clear();
				
				GroupLeaveMessage lmgMsg = (GroupLeaveMessage) diffFmtMsg;

				RKCloudLog.d(tag, "processLMG--begin");
				// leaveType 3, or leaveType 2 naming the current user (case-insensitive), removes
				// the whole chat; leaveType 1, or 2 for another user, adds a tip; any other value
				// is only logged.
				if ((2 == lmgMsg.leaveType && lmgMsg.userId.equalsIgnoreCase(RKCloud.getUserName())) || 3 == lmgMsg.leaveType) {
					// 自己被踢或群解散：删除该群会话
					ChatManagerImpl.chatIdList.remove(lmgMsg.groupId);
					
					// onGroupRemoved fires only when the delete reported a positive result.
					long result = store.deleteChatCompletely(lmgMsg.groupId);
					if(result > 0 && client.groupCallBack != null){
						client.groupCallBack.onGroupRemoved(lmgMsg.groupId , lmgMsg.leaveType);
					}
					RKCloudLog.d(tag, "processLMG--end, reason:kicked from group or group has been dissolved. result="+result);
				} else if (1 == lmgMsg.leaveType || 2 == lmgMsg.leaveType) {
					
					RKCloudChatBaseChat chat = store.queryChatBaseInfo(lmgMsg.groupId);
					
					if (chat == null) {
						ChatManagerImpl.chatIdList.remove(lmgMsg.groupId);
						RKCloudLog.d(tag, "processLMG--end, reason:group info is not exist.");
					} else {
						// 生成离群提示
						RKCloudChatBaseMessage tipMsg = client.buildLeaveGroupTip(lmgMsg.groupId, lmgMsg.userId, lmgMsg.leaveTime);
						// 插入离群提示(带序列号)
						if (tipMsg != null) {
							// Only an LMG that yields a tip is counted for the sync level.
							isSyncedOk = true;
							tipMsg.sequence = lmgMsg.syncLevel;
							store.addChatMsg("GROUP", tipMsg);
							// 更新同步级别
							store.updateChatSyncSl(lmgMsg.groupId, lmgMsg.syncLevel);
		
							// 删除群用户缓存
							store.deleteGroupUsers(lmgMsg.groupId, new String[] { lmgMsg.userId });
							
							if (System.currentTimeMillis() - chat.mInfoLastSyncTime >= 10 * 60 * 1000
									&& !ChatManagerImpl.chatIdList.contains(lmgMsg.groupId)) {
								ChatManagerImpl.chatIdList.add(lmgMsg.groupId);
							}
		
							// 通知UI更新
							if (client.groupCallBack != null) {
								client.groupCallBack.onGroupInfoChanged(lmgMsg.groupId);
								client.groupCallBack.onGroupInfoChanged(lmgMsg.groupId, 4);
								client.groupCallBack.onGroupUsersChanged(lmgMsg.groupId);
							}
		
							if (client.receivedMsgCallBack != null) {
								client.receivedMsgCallBack.onReceivedMsg(chat, tipMsg);
							}
		
						} else {
							RKCloudLog.d(tag, "processLMG--end");
						}
					}
				} else {
					RKCloudLog.d(tag, "processLMG--end");
				}

			}
			/**
			 * 群信息更新消息：加入群信息同步列表
			 */
			else if ("GUP".equals(type)) {
				// GUP does not flush the buffer and never sets isSyncedOk; it only queues the
				// group for info sync.
				GroupUpdateMessage gupMsg = (GroupUpdateMessage) diffFmtMsg;
				// 将这个群信息加到信息同步任务中
				if (!ChatManagerImpl.chatIdList.contains(gupMsg.groupId)) {
					ChatManagerImpl.chatIdList.add(gupMsg.groupId);
				}
			}
			/**
			 * 消息撤销
			 */
			else if ("MSR".equals(type)) {
				// 处理之前未处理完的消息（先插数据库本应保持消息顺序）
				processMoreMsgs(batchDiffFormatMsgList);
				batchDiffFormatMsgList.clear();
				
				MessageSyncResult msrMsg = (MessageSyncResult) diffFmtMsg;
				// A revoke for a serial number not in the store is ignored.
				RKCloudChatBaseMessage cancelMessage = store.queryMsgBySerialNum(msrMsg.getSerialNum());
				if(cancelMessage != null){
					
					// 状态置为撤销
					cancelMessage.mStatus = RKCloudChatBaseMessage.MSG_STATUS.MESSAGE_REVOKE;
					
					// update db
					client.updateMsgStatus(cancelMessage.mMsgSerialNum, cancelMessage.mStatus, true);
					client.getLeastUnreadMsgId(cancelMessage.getChatId());
					
					// receivedMsgCallBack is checked for null here, as in the other branches.
					if (client.receivedMsgCallBack != null) {
						client.receivedMsgCallBack.onMsgHasChanged(msrMsg.getSerialNum());
					}
				}
			}
			/**
			 * 群信息修改：更新群名称、备注和提醒状态
			 */
			else if ("CMG".equals(type)) {
				// 处理之前未处理完的消息（先插数据库本应保持消息顺序）
				processMoreMsgs(batchDiffFormatMsgList);
				batchDiffFormatMsgList.clear();

				GroupInfoMessage cmgMsg = (GroupInfoMessage) diffFmtMsg;
				RKCloudLog.d(tag, "processCMG--begin");
				RKCloudChatBaseChat chat = store.queryChatBaseInfo(cmgMsg.groupId);
				if (chat != null) {
					if (chat.mInfoLastSyncTime > 0) {
						// Only non-empty fields are written, so an empty name or description keeps
						// the stored value.
						ContentValues values = new ContentValues();
						if (!TextUtils.isEmpty(cmgMsg.groupName)) {
							values.put("name", cmgMsg.groupName);
						}
						if (!TextUtils.isEmpty(cmgMsg.groupDescription)) {
							values.put("remark", cmgMsg.groupDescription);
						}
						if (-1 != cmgMsg.mask) {
							// mask -1 leaves remind_status unchanged; mask 0 stores 1, and any
							// other mask such as 2 stores 0.
							values.put("remind_status", Integer.valueOf(cmgMsg.mask == 0 ? 1 : 0));
						}
						store.updateChatFields(cmgMsg.groupId, values);
						if (client.groupCallBack != null) {
							// Callbacks fire only for name and description changes, not for mask
							// changes.
							if (!TextUtils.isEmpty(cmgMsg.groupName)) {
								client.groupCallBack.onGroupInfoChanged(cmgMsg.groupId);
								client.groupCallBack.onGroupInfoChanged(cmgMsg.groupId, 1);
							}
							if (!TextUtils.isEmpty(cmgMsg.groupDescription)) {
								client.groupCallBack.onGroupInfoChanged(cmgMsg.groupId);
								client.groupCallBack.onGroupInfoChanged(cmgMsg.groupId, 2);
							}
						}
					}
				} else if (!ChatManagerImpl.chatIdList.contains(cmgMsg.groupId)) {
					ChatManagerImpl.chatIdList.add(cmgMsg.groupId);
				}
				RKCloudLog.d(tag, "processCMG--end");
			}
			/**
			 * 消息送达确认：除非已经是已读的，否则将消息状态改为已接收
			 * 
			 */
			else if ("MRV".equals(type)) {
				// 处理之前未处理完的消息（先插数据库本应保持消息顺序）
				processMoreMsgs(batchDiffFormatMsgList);
				batchDiffFormatMsgList.clear();
				
				MessageReadMessage mrvMsg = (MessageReadMessage) diffFmtMsg;
				RKCloudLog.d(tag, "processMRV--begin");

				RKCloudChatBaseMessage readedMsg = store.queryMsgBySerialNum(mrvMsg.msgSerialNum);
				if (readedMsg != null) {
					// 如果不是已读
					if (readedMsg.getStatus() != RKCloudChatBaseMessage.MSG_STATUS.READED) {
						// 将对方接收状态改为已接收
						client.updateMsgStatus(mrvMsg.msgSerialNum, RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_RECEIVED, true);
					}
				}
				RKCloudLog.d(tag, "processMRV--end");

			}
			/**
			 * 已读回执
			 */
			else if ("MRD".equals(type)) {
				// 处理之前未处理完的消息（先插数据库本应保持消息顺序）
				processMoreMsgs(batchDiffFormatMsgList);
				batchDiffFormatMsgList.clear();
				
				MessageDeletedMessage mrdMsg = (MessageDeletedMessage) diffFmtMsg;
				RKCloudLog.d(tag, "processMRD--begin");

				// Unlike MRV, the status is set to READED without looking at the current status.
				RKCloudChatBaseMessage burnMessage = store.queryMsgBySerialNum(mrdMsg.msgSerialNum);
				if(burnMessage != null){
					// 将对方接收状态改为已读
					client.updateMsgStatus(mrdMsg.msgSerialNum, RKCloudChatBaseMessage.MSG_STATUS.READED, true);
				}
				
				RKCloudLog.d(tag, "processMRD--end");

			} 
			/**
			 * 定制回执
			 */
			else if ("MCS".equals(type)) {
				// 处理之前未 处理完的消息（先插数据库本应保持消息顺序）
				processMoreMsgs(batchDiffFormatMsgList);
				batchDiffFormatMsgList.clear();
				
				ChatStatusMessage mcsMsg = (ChatStatusMessage) diffFmtMsg;
				RKCloudLog.d(tag, "processMCS--begin");

				// 保存在消息的custom_receipt字段中
				RKCloudChatBaseMessage msg = store.queryMsgBySerialNum(mcsMsg.msgSerialNum);
				if(msg != null){
					ContentValues values = new ContentValues();
					// The receipt text is stored as given in the message's custom_receipt column.
					values.put("custom_receipt", mcsMsg.customReceipt);
					store.updateChatMsg(mcsMsg.msgSerialNum, values);
				}
				
				RKCloudLog.d(tag, "processMCS--end");

			} 
			/**
			 * 讨论组设置新创建者 处理：将createrId字段更新
			 */
			else if ("TRG".equals(type)) {
				// 处理之前未处理完的消息（先插数据库本应保持消息顺序）
				processMoreMsgs(batchDiffFormatMsgList);
				batchDiffFormatMsgList.clear();
				
				TrgMessage trgMsg = (TrgMessage) diffFmtMsg;
				RKCloudLog.d(tag, "processTRG--begin");
				RKCloudChatBaseChat chat = store.queryChatBaseInfo(trgMsg.groupId);
				if(chat != null){
					// 保存在群信息中
					store.setCreater(trgMsg.groupId, trgMsg.createrId);
					
					// groupCallBack is checked for null here, as in the other branches.
					if (client.groupCallBack != null) {
						client.groupCallBack.onGroupInfoChanged(trgMsg.groupId);
						client.groupCallBack.onGroupInfoChanged(trgMsg.groupId, 3);
					}
				}
				RKCloudLog.d(tag, "processTRG--end");

			}
			/**
			 * 会话内已读
			 */
			else if ("ODR".equals(type)) {
				// 处理之前未处理完的消息（先插数据库本应保持消息顺序）
				processMoreMsgs(batchDiffFormatMsgList);
				batchDiffFormatMsgList.clear();
				
				ChatOrderMessage odrMsg = (ChatOrderMessage) diffFmtMsg;
				RKCloudLog.d(tag, "processODR--begin");
				RKCloudChatBaseChat chat = store.queryChatBaseInfo(odrMsg.chatId);
				if(chat!=null){
					// All messages in the chat are marked read; the UI is then refreshed through
					// the newest message only, and only if the chat has at least one.
					client.updateMsgsReadedInChat(odrMsg.chatId);
					if(client.receivedMsgCallBack != null){
						List<RKCloudChatBaseMessage> list = store.queryChatMsgs(odrMsg.chatId, 0, 1);	// 加载最后一条消息用来刷新
						if(list.size() > 0){
							client.receivedMsgCallBack.onMsgHasChanged(list.get(0).getMsgSerialNum());
						}
					}
				}
				RKCloudLog.d(tag, "processODR--end");

			}
			// Example: MMS messages for chat A with levels 12, 8 and 10 leave 8 in chatSlMap;
			// levels of 0 or less and empty chat ids are ignored.
			if (!TextUtils.isEmpty(diffFmtMsg.chatId) && diffFmtMsg.syncLevel > 0 && isSyncedOk) {
				if (!chatSlMap.containsKey(diffFmtMsg.chatId)) {
					
					chatSlMap.put(diffFmtMsg.chatId, diffFmtMsg.syncLevel);
				} else {
					long curSl = chatSlMap.get(diffFmtMsg.chatId);
					if (curSl > diffFmtMsg.syncLevel) {
						chatSlMap.put(diffFmtMsg.chatId, diffFmtMsg.syncLevel);
					}
				}
			}
		} 
		
		// 处理剩余缓存的普通消息
		if (batchDiffFormatMsgList.size() > 0) {
			// Flushes normal messages that were not followed by any other type.
			processMoreMsgs(batchDiffFormatMsgList);
		}
		
		// 同步会话信息
		for(String chatId : ChatManagerImpl.chatIdList){
			// Every group queued during this batch, whether here or in processMoreMsgs, is synced
			// once; then the shared list is emptied for the next batch.
			client.syncGroupInfo(chatId);
		}
		ChatManagerImpl.chatIdList.clear();

		RKCloudLog.d(tag, String.format("processReceivedMsgs--total time=%dms", System.currentTimeMillis() - beginTime));
		RKCloudLog.d(tag, "processReceivedMsgs--end");

		if (chatSlMap.size() == 0) {
			return;
		}

		// 本地同步级别为0的会话，更新为收到的最小同步级别
		for (String chatId : chatSlMap.keySet()) {
			// Only chats with a local level of 0 are set: with chatSlMap holding A=8, a local
			// level of 0 becomes 8, while a local level of 5 is left as it is.
			if (0 == store.getChatSyncSl(chatId)) {
				store.updateChatSyncSl(chatId, chatSlMap.get(chatId));
			}
		}
	}

	/**
	 * 处理普通消息（MMS、GMG）：转换为消息实体并插入数据库，通知界面，图片和视频消息下载缩略图
	 */
	private void processMoreMsgs(List<ChatMessage> msgArrays) {
		// Nothing is converted or stored until the client reports ready.
		if (!client.isReady()) {
			RKCloudLog.w(tag, "processMoreMsgs do nothing , because sdk not init.");
			return;
		}
		if (msgArrays.size() == 0) {
			RKCloudLog.w(tag, "processMoreMsgs do nothing , because data size was 0.");
			return;
		}
		// A single message is stored with addChatMsg and notified at once through onReceivedMsg;
		// two or more go through the batch path below.
		if (1 == msgArrays.size()) {
			RKCloudChatBaseMessage baseMsg = null;
			ChatMessage proMsg = msgArrays.get(0);
			if ("MMS".equals(proMsg.getType())) {
				baseMsg = ChatManagerImpl.convertMmsToMessage((MmsMessage) proMsg);
			} else if ("GMG".equals(proMsg.getType())) {
				baseMsg = ChatManagerImpl.convertGroupMmsToMessage((GmgMessage) proMsg);
			}

			if (baseMsg != null) {
				// The stored message's sequence is the server sync level of the pushed message.
				baseMsg.sequence = proMsg.syncLevel; // 设置序列号

				// 先插数据库,获取全局唯一id
				RKCloudLog.d(tag, "processSingleMsg--begin");

				long id = store.addChatMsg(baseMsg.mChatType, baseMsg);
				// A positive id means the row was inserted; otherwise there is no notification and
				// no thumbnail download.
				if (id > 0) {
					// 直接通知界面
					RKCloudChatBaseChat chat = store.queryChatBaseInfo(baseMsg.getChatId());
					// Single chats are notified even when the chat lookup returned null.
					if ("SINGLE".equals(baseMsg.mChatType)) {
						if (client.receivedMsgCallBack != null) {
							client.receivedMsgCallBack.onReceivedMsg(chat, baseMsg);
						}
						
					} else if ("GROUP".equals(baseMsg.mChatType)) {
						
						if (chat == null) {
							
							if (!ChatManagerImpl.chatIdList.contains(baseMsg.mChatId)) {
								ChatManagerImpl.chatIdList.add(baseMsg.mChatId);
							}
						} else {
							
							// Same ten-minute staleness rule as in processReceivedMsgs; a group
							// missing from the store is queued as well.
							if (System.currentTimeMillis() - chat.mInfoLastSyncTime >= 10 * 60 * 1000) {
								if (!ChatManagerImpl.chatIdList.contains(baseMsg.mChatId)) {
									ChatManagerImpl.chatIdList.add(baseMsg.mChatId);
								}
							}
							// 同步时间大于0表示群有效
							if (chat.mInfoLastSyncTime > 0) {
								
								if (client.receivedMsgCallBack != null) {
									client.receivedMsgCallBack.onReceivedMsg(chat, baseMsg);
								}
							}
						}
					}
					
					// 立即下载缩略图
					if (("IMAGE".equals(baseMsg.getType()) || "VIDEO".equals(baseMsg.getType())) 
							&& TextUtils.isEmpty(baseMsg.mThumbPath)
							&& !client.thumbDownloadTimes.containsKey(baseMsg.mMsgSerialNum)) {
						client.downloadMmsFile(baseMsg, true, null);
					}
					RKCloudLog.d(tag, "processSingleMsg--end");
				}
			}
			return;
		}

		// 多条消息的处理
		RKCloudLog.d(tag, "processMoreMsgs--begin, count=" + msgArrays.size());
		RKCloudChatBaseMessage baseMsg = null;
		// 将接受到的消息插入数据库，返回插入成功的消息列表
		Map<String, List<RKCloudChatBaseMessage>> toBeAddedMessageMap = new HashMap<String, List<RKCloudChatBaseMessage>>();
		// Distinct single and group chat ids, passed to batchAddChatMsgs along with the messages.
		List<String> singleChatIdList = new ArrayList<String>();
		List<String> groupChatIdList = new ArrayList<String>();
		List<RKCloudChatBaseMessage> imageMessageList = new ArrayList<RKCloudChatBaseMessage>();
		
		for (ChatMessage proMsg : msgArrays) {
			if ("MMS".equals(proMsg.getType())) {
				baseMsg = ChatManagerImpl.convertMmsToMessage((MmsMessage) proMsg);
			} else if ("GMG".equals(proMsg.getType())) {
				baseMsg = ChatManagerImpl.convertGroupMmsToMessage((GmgMessage) proMsg);
			}

			if (baseMsg != null) {
				
				if ("SINGLE".equals(baseMsg.mChatType)) {
					if(!singleChatIdList.contains(baseMsg.mChatId)){
						singleChatIdList.add(baseMsg.mChatId);
					}
				} else if ("GROUP".equals(baseMsg.mChatType)) {
					if(!groupChatIdList.contains(baseMsg.mChatId)){
						groupChatIdList.add(baseMsg.mChatId);
					}
				}
				
				// Messages are grouped per chat id, in arrival order within each chat.
				if (!toBeAddedMessageMap.containsKey(baseMsg.mChatId)) {
					toBeAddedMessageMap.put(baseMsg.mChatId, new ArrayList<RKCloudChatBaseMessage>(msgArrays.size()));
				}
				toBeAddedMessageMap.get(baseMsg.mChatId).add(baseMsg);
				
				// Same thumbnail rule as the single path; matching messages are collected here and
				// downloaded only after the insert succeeds.
				if (!("IMAGE".equals(baseMsg.getType()) || "VIDEO".equals(baseMsg.getType()))
						|| !TextUtils.isEmpty(baseMsg.mThumbPath)
						|| client.thumbDownloadTimes.containsKey(baseMsg.mMsgSerialNum)) {
					continue;
				}
				imageMessageList.add(baseMsg);
			}
		}

		// 数据插入数据库成功则通知界面更新
		long realInsertMsgCount = store.batchAddChatMsgs(toBeAddedMessageMap, singleChatIdList, groupChatIdList);
		RKCloudLog.d(tag, "processMoreMsgs--realInsertMsgCount=" + realInsertMsgCount);
		
		// If the batch insert stored nothing, no chat is synced, no thumbnail is fetched and no
		// callback fires.
		if (realInsertMsgCount <= 0) {
			return;
		}
		
		RKCloudChatBaseChat chat = null;
		Set<String> chatIdSet = toBeAddedMessageMap.keySet();
		// All affected chats are loaded in one query instead of one lookup per chat.
		Map<String, RKCloudChatBaseChat> tmpChatMap = store.queryChatsByIds(chatIdSet);
		
		Map<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>> batchAddedMessageMap = new HashMap<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>>();
		for (String chatId : chatIdSet) {
			chat = tmpChatMap.get(chatId);
			if (groupChatIdList.contains(chatId)) {
				// A group is queued for info sync if it is missing or its info is at least ten
				// minutes old, before the null check skips missing chats.
				if (chat == null || System.currentTimeMillis() - chat.mInfoLastSyncTime >= 10 * 60 * 1000) {
					if (!ChatManagerImpl.chatIdList.contains(chatId)) {
						ChatManagerImpl.chatIdList.add(chatId);
					}
				}
			}
			// Unlike the single path, chats missing from the store, single ones included, are left
			// out of the callback map.
			if(chat == null){
				continue;
			}
			// 群会话已退出(同步时间置0)则不再刷新会话消息数据
			if (("GROUP".equals(chat.getChatType()) && chat.mInfoLastSyncTime <= 0)) {
				continue;
			}

			if (toBeAddedMessageMap.get(chatId) != null && toBeAddedMessageMap.get(chatId).size() != 0) {
				for (int i = 0; i < toBeAddedMessageMap.get(chatId).size(); i++) {
					// ImageMessage extensions are read as JSON to fill the extension name, width
					// and height used by the UI.
					if(toBeAddedMessageMap.get(chatId).get(i) instanceof ImageMessage){
						try {
							JSONObject contentJsonObject = new JSONObject(toBeAddedMessageMap.get(chatId).get(i).getExtension());
							// 解析图片扩展名和宽高
							if (!TextUtils.isEmpty(contentJsonObject.optString("ext"))) {
								toBeAddedMessageMap.get(chatId).get(i).mExtension = contentJsonObject.optString("ext");
							} else {
								toBeAddedMessageMap.get(chatId).get(i).mExtension = "";
							}
							// getInt throws if width or height is missing; the exception is caught
							// and printed, and by then mExtension has already been set.
							toBeAddedMessageMap.get(chatId).get(i).mImageWidth = contentJsonObject.getInt("width");
							toBeAddedMessageMap.get(chatId).get(i).mImageHeight = contentJsonObject.getInt("height");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// The callback map is keyed by chat object; each entry holds that chat's converted
			// messages from this batch.
			batchAddedMessageMap.put(chat, toBeAddedMessageMap.get(chatId));
		}
		
		// 批量下载图片缩略图
		for(RKCloudChatBaseMessage imageMessage : imageMessageList){
			client.downloadMmsFile(imageMessage, true, null);
		}
		
		if (client.receivedMsgCallBack != null) {
			// One onReceivedMsgs call covers every chat that passed the checks above.
			client.receivedMsgCallBack.onReceivedMsgs(batchAddedMessageMap);
		}
		
		RKCloudLog.d(tag, "processMoreMsgs--end");

	}

}
