package standin.app;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Stand-in for the app server (not the real one): the province/city/district data the app keeps
 * (achieveDistrictData.do, answered as the protobuf message ProvincialResult of the app's base/proto:
 * result=1 HttpResult{errcode=1}, pArray=2, cArray=3, dArray=4 of ProvincialCity{ID=1, Name=2, ParentID=3,
 * nOrder=4, nStar=5}, version=5). The app sends its version ("ver"): the same version answers errcode 6010.
 * The data: the seeded school's district and its neighbours.
 */
final class DistrictArea implements Area {
    static final String VERSION = "1";
    /** id, name, parent id */
    static final String[][] PROVINCES = {{"110000", "北京市", "0"}, {"310000", "上海市", "0"}};
    static final String[][] CITIES = {{"110100", "市辖区", "110000"}, {"310100", "市辖区", "310000"}};
    static final String[][] DISTRICTS = {{"110101", "东城区", "110100"}, {"110102", "西城区", "110100"},
            {"110105", "朝阳区", "110100"}, {"310101", "黄浦区", "310100"}, {"310104", "徐汇区", "310100"}};

    @Override
    public void register(AppApi api) {
        api.bytes("achieveDistrictData.do", c -> {
            if (VERSION.equals(c.get("ver"))) {
                throw new AppError(6010);
            }
            return provincialResult();
        });
    }

    static byte[] provincialResult() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        out.writeBytes(1, ByteString.EMPTY);
        writeRegions(out, 2, PROVINCES);
        writeRegions(out, 3, CITIES);
        writeRegions(out, 4, DISTRICTS);
        out.writeString(5, VERSION);
        out.flush();
        return bytes.toByteArray();
    }

    private static void writeRegions(CodedOutputStream out, int field, String[][] regions) throws IOException {
        for (int i = 0; i < regions.length; i++) {
            ByteArrayOutputStream one = new ByteArrayOutputStream();
            CodedOutputStream city = CodedOutputStream.newInstance(one);
            city.writeString(1, regions[i][0]);
            city.writeString(2, regions[i][1]);
            city.writeString(3, regions[i][2]);
            city.writeString(4, String.valueOf(i + 1));
            city.writeString(5, "0");
            city.flush();
            out.writeBytes(field, ByteString.copyFrom(one.toByteArray()));
        }
    }
}
