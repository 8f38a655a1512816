package standin.app;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Request;

/**
 * Stand-in for the app server (not the real one): what the contact, chat and find screens call beside the other
 * areas. uploadClassFile.do (a file sent into a class's or a group's chat, kept as a class/group file:
 * ClassManageArea.FILES), uploadGroupLogo.do (a group's picture, or back to none), getRenewOptions.do (the price
 * options of a paid app, AppsArea's apps) and createRenewOrder.do (an order for one, waiting for payment:
 * MineArea's orders; nothing here takes payment).
 */
final class SocialArea implements Area {
    /** The price options every paid app offers: months, list price, price (yuan). */
    static final String[][] PRICES = {{"1", "30", "30"}, {"6", "180", "150"}, {"12", "360", "270"}};

    @Override
    public void register(AppApi api) {
        api.post("uploadClassFile.do", c -> {
            String ft = c.get("ft", "1");
            String owner = c.need("cid");
            if ("2".equals(ft)) {
                if (!GroupArea.group(owner).members.contains(c.user.uid)) {
                    throw new AppError(AppError.USER_POWER_NOT_ENOUGH);
                }
            } else {
                ClassArea.memberClass(c);
            }
            Request.Part part = UploadArea.part(c);
            ClassManageArea.ClassFile f = new ClassManageArea.ClassFile();
            f.cid = owner;
            f.type = ft;
            f.name = part.fileName == null || part.fileName.isEmpty() ? "file" : part.fileName;
            f.url = Files.store(part);
            f.size = String.valueOf(part.data.length);
            f.creator = c.user.uid;
            ClassManageArea.FILES.add(0, f);
            return J.ok("furl", f.url, "cfid", f.cfid, "cfname", f.name, "fsize", f.size);
        });
        api.post("uploadGroupLogo.do", c -> {
            AppData.Group g = GroupArea.memberGroup(c);
            Request.Part part = c.file("file");
            g.logo = part == null ? "" : Files.store(part);
            return J.ok("furl", g.logo);
        });
        api.post("getRenewOptions.do", c -> {
            AppsArea.App app = app(c.need("appid"));
            List<JsonObject> options = new ArrayList<>();
            for (int i = 0; i < PRICES.length; i++) {
                String[] p = PRICES[i];
                options.add(J.obj("priceid", app.id + "-" + i, "month", p[0], "listprice", p[1], "finalprice", p[2],
                        "discount", p[1].equals(p[2]) ? "" : "优惠", "pricename", p[0] + "个月"));
            }
            return J.ok("detail", J.obj("title", app.name, "icon", "", "content", content(app)), "options", options);
        });
        api.post("createRenewOrder.do", c -> {
            String priceId = c.need("priceid");
            int dash = priceId.lastIndexOf('-');
            int index;
            try {
                index = dash < 0 ? -1 : Integer.parseInt(priceId.substring(dash + 1));
            } catch (NumberFormatException e) {
                index = -1;
            }
            if (index < 0 || index >= PRICES.length) {
                throw new AppError(AppError.PARAMS_ERROR);
            }
            AppsArea.App app = app(priceId.substring(0, dash));
            MineArea.Order o = MineArea.addOrder(c.user, app.name, "", content(app), PRICES[index][2]);
            return J.ok("order", o.json().get("order"));
        });
    }

    private static List<String> content(AppsArea.App app) {
        // three lines: the renew screen shows content(0..2) when it has more than two
        return new ArrayList<>(Arrays.asList(app.name, app.description, "有效期内可使用全部内容"));
    }

    /** An app by its id, or by its web address (ChooseRenewOptionsActivity sends the module's mWebUrl as "appid"). */
    private static AppsArea.App app(String id) throws AppError {
        for (AppsArea.App a : AppsArea.APPS) {
            if (a.id.equals(id) || a.url().equals(id)) {
                return a;
            }
        }
        throw new AppError(AppError.PARAMS_ERROR);
    }
}
