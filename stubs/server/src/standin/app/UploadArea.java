package standin.app;

import standin.Request;

/**
 * Stand-in for the app server (not the real one): file uploads answered with "furl". uploadAttachment.do
 * ("orig|thumb"), uploadClassTaskFile.do (an image "orig|thumb", a voice or an attachment its URL), uploadFile.do.
 */
final class UploadArea implements Area {
    @Override
    public void register(AppApi api) {
        api.post("uploadAttachment.do", c -> J.ok("furl", Files.storeWithThumb(part(c))));
        api.post("uploadClassTaskFile.do", c -> {
            Request.Part part = part(c);
            return J.ok("furl", "image".equals(c.get("mime")) ? Files.storeWithThumb(part) : Files.store(part));
        });
        api.post("uploadFile.do", c -> J.ok("furl", Files.store(part(c))));
    }

    static Request.Part part(Call c) throws AppError {
        Request.Part part = c.file("file");
        if (part == null) {
            throw new AppError(AppError.FILE_NOT_EXISTS);
        }
        return part;
    }
}
