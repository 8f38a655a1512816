/*
 * Builds the request that uploads the file at filePath to a class or group, posting the class id
 * and that file to the uploadClassFile endpoint.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

import java.io.File;

/**
 *
 * @Description: 上传班级或群组文件
 */

public class UploadFileOfClassGroupParams extends YxApiParams{
	public UploadFileOfClassGroupParams(String classId, String filePath,
			String fileMimeType, String fileType) {
		put("cid", classId);
		put("file", new File(filePath));
		// 根据mime类型，分别传不同的值
		if ("type_image".equals(fileMimeType)) {
			put("mime", "image");
		} else if ("type_arm".equals(fileMimeType)) {
			put("mime", "amr");
		} else if ("type_attr".equals(fileMimeType)) {
			put("mime", "attr");
		}
		// 根据type类型，分别传不同的值
		if ("class_type".equals(fileType)) {
			put("ft", "1");
		} else if ("group_type".equals(fileType)) {
			put("ft", "2");
		}
		setUrl("/3.1.6/uploadClassFile.do");
	};
	@Override
	public int getApiType() {
		return HttpType.UPLOAD_FILE_CLASS;
	}
}
