package standin.app;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;


import standin.Png;
import standin.Response;
import standin.Router;
import standin.Store;

/**
 * Stand-in for the app server (not the real one): the points mall (mall/*.do). Goods and their categories (the
 * catalog below, with the mall's "about" pages, is its only canned data), search and sorting, each user's cart,
 * delivery addresses, orders (created, paid with points and balance, cancelled, received, deleted, their track),
 * balance and its records, the exchange records and boards; the Alipay / WeChat sign calls (createAlipayOrder.do,
 * createWeChatPayOrder.do) keep a recharge or payment waiting: nothing here marks it paid. Goods and category
 * pictures: https://dev.files.example/mall/*.png.
 */
final class MallArea implements Area {
    static final int GOODS_OFF_SHELF = 7000;
    static final int GOODS_STOCK_SHORT = 7001;
    static final int INTEGRAL_NOT_ENOUGH = 7101;
    static final int BALANCE_NOT_ENOUGH = 7102;
    static final int COUNT_OVER_QUOTA = 7005;
    static final int ADDRESS_NOT_EXIST = 7010;
    static final int ORDER_STATE_CHANGED = 7105;
    static final int ORDER_PAY_INVALID = 7107;
    static final int BUY_OVER_QUOTA = 7108;
    static final int ORDER_DELETED = 7110;
    static final int ORDER_ALREADY_CANCELLED = 6226;
    static final int NOTICE_NOT_EXIST = 7300;

    static final class Category {
        final String id;
        final String name;
        final int sort;

        Category(String id, String name, int sort) {
            this.id = id;
            this.name = name;
            this.sort = sort;
        }
    }

    static final class Goods {
        final String id;
        final String name;
        final String category;
        /** 1 points, 2 money, 3 points + money. */
        final int payType;
        final int score;
        final BigDecimal price;
        final String marketPrice;
        /** 0 goods sent by post, 1 virtual (a phone top-up). */
        final int type;
        final int buyerQuota;
        /** Label bits, from the left: recommend 8, new 4, special 2, hot 1. */
        final int features;
        final int sort;
        final String info;
        final int colour;
        int stock;
        int sales;
        int views;

        Goods(String id, String name, String category, int payType, int score, String price, String marketPrice,
              int type, int stock, int sales, int buyerQuota, int features, int sort, String info, int colour) {
            this.id = id;
            this.name = name;
            this.category = category;
            this.payType = payType;
            this.score = score;
            this.price = new BigDecimal(price);
            this.marketPrice = marketPrice;
            this.type = type;
            this.stock = stock;
            this.sales = sales;
            this.buyerQuota = buyerQuota;
            this.features = features;
            this.sort = sort;
            this.info = info;
            this.colour = colour;
        }

        String picture() {
            return "https://" + Files.HOST + "/mall/goods/" + id + ".png";
        }

        String thumb() {
            return "https://" + Files.HOST + "/mall/goods/" + id + "_thumb.png";
        }

        JsonObject listItem(boolean numbersAsText) {
            JsonObject o = J.obj("id", id, "name", name, "price", money(price), "marketprice", marketPrice,
                    "thumbimage", thumb(), "features", String.valueOf(features));
            Object[] numbers = {"sales", sales, "paytype", payType, "score", score, "type", type, "sort", sort};
            for (int i = 0; i < numbers.length; i += 2) {
                o.add((String) numbers[i], J.tree(numbersAsText ? String.valueOf(numbers[i + 1]) : numbers[i + 1]));
            }
            return o;
        }
    }

    static final class CartLine {
        final String gid;
        int num;
        final long added;

        CartLine(String gid, int num, long added) {
            this.gid = gid;
            this.num = num;
            this.added = added;
        }
    }

    static final class Address {
        final String aid = AppData.newId();
        String province, city, district, addressee, address, tel, postcode;
        int isDefault;
        final long added = AppData.now();

        JsonObject json() {
            return J.obj("aid", aid, "addressee", addressee, "province", province, "city", city, "district", district,
                    "address", address, "tel", tel, "postcode", postcode, "isdefault", isDefault,
                    "adddate", AppData.date(added));
        }
    }

    static final class OrderLine {
        final Goods goods;
        final int num;
        final String prepayNum;

        OrderLine(Goods goods, int num, String prepayNum) {
            this.goods = goods;
            this.num = num;
            this.prepayNum = prepayNum;
        }
    }

    /**
     * Order states: 1 waiting for payment, 2 paid (in review), 3 approved (leaving the store), 4 not approved,
     * 5 sent out, 6 delivered, 7 done, -1 cancelled.
     */
    static final class Order {
        final String oid = AppData.newId();
        final String no;
        final String uid;
        final List<OrderLine> lines = new ArrayList<>();
        final String addressee, address, tel, comment;
        final long created = AppData.now();
        long altered = created;
        int status = 1;
        boolean deleted;
        int totalScore;
        BigDecimal totalPrice = BigDecimal.ZERO;
        final List<JsonObject> track = new ArrayList<>();

        Order(String no, String uid, String addressee, String address, String tel, String comment) {
            this.no = no;
            this.uid = uid;
            this.addressee = addressee;
            this.address = address;
            this.tel = tel;
            this.comment = comment;
        }

        void setStatus(int status, String memo) {
            this.status = status;
            altered = AppData.now();
            track.add(0, J.obj("createtime", altered / 1000, "status", status, "memo", memo));
        }

        int pieces() {
            int n = 0;
            for (OrderLine line : lines) {
                n += line.num;
            }
            return n;
        }
    }

    /** A balance record: a recharge (ctype 1 Alipay, 2 WeChat) or a spending (ctype 3 the mall). */
    static final class MoneyRecord {
        final String id;
        final int ctype;
        final String amount;
        final long time = AppData.now();
        /** 0 waiting for payment, 1 paid, 2 failed, 3 cancelled, 4 timed out / refunded. */
        int status;

        MoneyRecord(String id, int ctype, String amount, int status) {
            this.id = id;
            this.ctype = ctype;
            this.amount = amount;
            this.status = status;
        }
    }

    /** What the mall keeps of a user. */
    static final class Account {
        final List<CartLine> cart = new ArrayList<>();
        final List<Address> addresses = new ArrayList<>();
        BigDecimal balance = BigDecimal.ZERO;
        final List<MoneyRecord> recharges = new ArrayList<>();
        final List<MoneyRecord> spendings = new ArrayList<>();
    }

    static final List<Category> CATEGORIES = new ArrayList<>();
    static final Map<String, Goods> GOODS = new LinkedHashMap<>();
    static final List<Order> ORDERS = new ArrayList<>();
    private static final Map<String, Account> ACCOUNTS = new HashMap<>();
    private static final Map<String, String> ABOUT = new LinkedHashMap<>();
    private static int orderSeq;

    static {
        CATEGORIES.add(new Category("c1", "文具", 1));
        CATEGORIES.add(new Category("c2", "图书", 2));
        CATEGORIES.add(new Category("c3", "益智玩具", 3));
        CATEGORIES.add(new Category("c4", "虚拟商品", 4));
        add(new Goods("g1", "学生笔记本（5本装）", "c1", 1, 200, "0.00", "25.00", 0, 100, 12, 0, 4, 1,
                "<p>A5 横线笔记本，每本 60 页，护眼纸张。</p>", 0x64B5F6));
        add(new Goods("g2", "自动铅笔套装", "c1", 3, 100, "9.90", "29.00", 0, 50, 30, 5, 9, 2,
                "<p>0.5mm 自动铅笔 2 支，附铅芯和橡皮。</p>", 0x81C784));
        add(new Goods("g3", "英语分级读物", "c2", 2, 0, "35.00", "48.00", 0, 20, 5, 0, 8, 3,
                "<p>小学英语分级读物一套 6 册，附音频。</p>", 0xFFB74D));
        add(new Goods("g4", "成语故事（注音版）", "c2", 1, 300, "0.00", "32.00", 0, 0, 40, 0, 1, 4,
                "<p>100 个成语故事，全彩注音。</p>", 0xE57373));
        add(new Goods("g5", "科学实验套装", "c3", 3, 500, "49.00", "99.00", 0, 10, 8, 2, 6, 5,
                "<p>20 个小学科学小实验，材料齐全。</p>", 0xBA68C8));
        add(new Goods("g6", "手机话费充值10元", "c4", 1, 1000, "0.00", "10.00", 1, 999, 3, 0, 0, 6,
                "<p>兑换后 24 小时内充值到填写的手机号。</p>", 0x4DB6AC));
        add(new Goods("g7", "卡通贴纸", "c1", 1, 5, "0.00", "2.00", 0, 200, 0, 0, 4, 7,
                "<p>卡通贴纸一张，签到一天就能兑换。</p>", 0xFFD54F));
        ABOUT.put("a1", "什么是积分商城|关于积分商城|<p>积分商城是学校为同学们准备的奖励商城，可以用积分兑换文具、图书等商品。</p>");
        ABOUT.put("a2", "如何获得积分|关于积分商城|<p>每日签到、完成作业和参加班级活动都可以获得积分。</p>");
        ABOUT.put("a3", "兑换与发货|兑换说明|<p>兑换成功后订单进入审核，审核通过后 3 个工作日内发货。</p>");
    }

    private static void add(Goods g) {
        GOODS.put(g.id, g);
    }

    static Account account(Store.User u) {
        return ACCOUNTS.computeIfAbsent(u.uid, k -> new Account());
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static Goods goods(String gid) throws AppError {
        Goods g = GOODS.get(gid);
        if (g == null) {
            throw new AppError(GOODS_OFF_SHELF);
        }
        return g;
    }

    /** An error answer with fields beside errcode (AppError carries the code only). */
    private static final class ErrorWith extends RuntimeException {
        final JsonObject answer;

        ErrorWith(int code, Object... nameValues) {
            answer = J.obj(nameValues);
            answer.addProperty("errcode", code);
        }
    }

    private interface MallHandler {
        JsonObject handle(Call c) throws Exception;
    }

    private static AppApi.Handler withFields(MallHandler handler) {
        return c -> {
            try {
                return handler.handle(c);
            } catch (ErrorWith e) {
                return e.answer;
            }
        };
    }

    @Override
    public void register(AppApi api) {
        api.post("mall/getIndexCount.do", this::indexCount);
        api.post("mall/getGoodsCategory.do", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (Category cat : CATEGORIES) {
                list.add(J.obj("id", cat.id, "name", cat.name, "sort", String.valueOf(cat.sort),
                        "icon", "https://" + Files.HOST + "/mall/category/" + cat.id + ".png"));
            }
            return J.ok("goodscategory", list);
        });
        api.post("mall/getMallAdvertList.do", c -> J.ok("advertlist", new JsonArray()));
        api.post("mall/getMallNoticeList.do", c -> J.ok("noticelist", new JsonArray()));
        api.post("mall/getMallNoticeInfo.do", c -> {
            throw new AppError(NOTICE_NOT_EXIST);
        });
        api.post("mall/getTopGoods.do", c -> J.ok("topgoods", page(sorted(all(), 0, 0), c, true)));
        api.post("mall/getNewGoods.do", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (Goods g : all()) {
                if ((g.features & 4) != 0) {
                    list.add(g.listItem(false));
                }
            }
            return J.ok("newgoods", list);
        });
        api.post("mall/getGoodsList.do", this::goodsList);
        api.post("mall/getGoodsInfo.do", this::goodsInfo);
        api.post("mall/getGoodsConversion.do", this::goodsConversion);
        api.post("mall/getLatestOrders.do", this::latestOrders);
        api.post("mall/getSalesRanklist.do", c -> {
            List<Goods> list = sorted(all(), 4, 1);
            List<JsonObject> out = new ArrayList<>();
            for (int i = 0; i < Math.min(list.size(), c.getInt("pagesize", 10)); i++) {
                out.add(list.get(i).listItem(false));
            }
            return J.ok("salesranklist", out);
        });
        api.post("getScoreRanklist.do", c -> {
            List<Store.User> users = new ArrayList<>(Store.USERS);
            users.sort(Comparator.comparingInt((Store.User u) -> AppData.score(u.uid)).reversed());
            List<JsonObject> out = new ArrayList<>();
            for (int i = 0; i < Math.min(users.size(), c.getInt("pagesize", 10)); i++) {
                Store.User u = users.get(i);
                out.add(J.obj("id", u.uid, "rname", u.name, "face", u.face, "currectscore", AppData.score(u.uid)));
            }
            return J.ok("scoreranklist", out);
        });
        api.post("mall/getCartGoodsList.do", this::cartList);
        api.post("mall/addCartGoods.do", this::addCart);
        api.post("mall/modifyCartGoodsNum.do", withFields(this::modifyCart));
        api.post("mall/deleteCartGoods.do", c -> {
            List<String> gids = java.util.Arrays.asList(c.need("gids").split(","));
            account(c.user).cart.removeIf(line -> gids.contains(line.gid));
            return J.ok("cartnum", account(c.user).cart.size());
        });
        api.post("mall/getMallAddressList.do", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (Address a : account(c.user).addresses) {
                list.add(a.json());
            }
            return J.ok("addresslist", list);
        });
        api.post("mall/addMallAddress.do", c -> {
            Address a = new Address();
            fill(a, c);
            List<Address> addresses = account(c.user).addresses;
            addresses.add(a);
            if (a.isDefault == 1 || addresses.size() == 1) {
                makeDefault(addresses, a);
            }
            return J.ok("aid", a.aid, "adddate", AppData.date(a.added));
        });
        api.post("mall/editMallAddress.do", c -> {
            Address a = address(c);
            fill(a, c);
            if (a.isDefault == 1) {
                makeDefault(account(c.user).addresses, a);
            }
            return J.ok();
        });
        api.post("mall/deleteMallAddress.do", c -> {
            Address a = address(c);
            List<Address> addresses = account(c.user).addresses;
            addresses.remove(a);
            if (a.isDefault == 1 && !addresses.isEmpty()) {
                makeDefault(addresses, addresses.get(0));
            }
            return J.ok();
        });
        api.post("mall/setDefaultMallAddress.do", c -> {
            makeDefault(account(c.user).addresses, address(c));
            return J.ok();
        });
        api.post("mall/createMallOrder.do", withFields(this::createOrder));
        api.post("mall/getMyMallOrders.do", this::myOrders);
        api.post("mall/getMallOrderInfo.do", this::orderInfo);
        api.post("mall/getMallOrderRecord.do", c -> J.ok("ordersinfo", order(c).track));
        api.post("mall/cancelMallOrder.do", c -> {
            Order o = order(c);
            if (o.status == -1) {
                throw new AppError(ORDER_ALREADY_CANCELLED);
            }
            if (o.status != 1) {
                throw new AppError(ORDER_STATE_CHANGED);
            }
            for (OrderLine line : o.lines) {
                line.goods.stock += line.num;
            }
            o.setStatus(-1, "用户取消订单");
            return J.ok();
        });
        api.post("mall/mallOrderConfirm.do", c -> {
            Order o = order(c);
            if (o.status != 5 && o.status != 6) {
                throw new AppError(ORDER_STATE_CHANGED);
            }
            o.setStatus(7, "用户确认收货");
            return J.ok();
        });
        api.post("mall/deleteMallOrder.do", c -> {
            Order o = order(c);
            if (o.status != -1 && o.status != 4 && o.status != 7) {
                throw new AppError(ORDER_STATE_CHANGED);
            }
            o.deleted = true;
            return J.ok();
        });
        api.post("mall/getOrderPayInfo.do", withFields(this::orderPayInfo));
        api.post("mall/payForMallOrder.do", withFields(this::payOrder));
        api.post("mall/getConsumptionDetails.do", this::moneyRecords);
        api.post("createAlipayOrder.do", withFields(c -> paySign(c, 1)));
        api.post("createWeChatPayOrder.do", withFields(c -> paySign(c, 2)));
        api.post("mall/getAboutMallToo.do", c -> {
            Map<String, List<JsonObject>> sections = new LinkedHashMap<>();
            ABOUT.forEach((auid, text) -> {
                String[] parts = text.split("\\|", 3);
                sections.computeIfAbsent(parts[1], k -> new ArrayList<>()).add(J.obj("title", parts[0], "auid", auid));
            });
            List<JsonObject> list = new ArrayList<>();
            sections.forEach((title, items) -> list.add(J.obj("title", title, "item", items)));
            return J.ok("aboutmall", list);
        });
        api.post("mall/getAboutMallDetail.do", c -> {
            String text = ABOUT.get(c.need("auid"));
            if (text == null) {
                throw new AppError(AppError.PARAMS_ERROR);
            }
            return J.ok("content", text.split("\\|", 3)[2]);
        });
    }

    /** The goods and category pictures: a square of the goods' colour (thumbnail: a smaller one). */
    static void route(Router router) {
        router.add(Files.HOST, "/mall/*", request -> {
            String name = request.path.substring(request.path.lastIndexOf('/') + 1).replace(".png", "");
            boolean thumb = name.endsWith("_thumb");
            String id = name.replace("_thumb", "");
            int colour;
            if (GOODS.containsKey(id)) {
                colour = GOODS.get(id).colour;
            } else if (request.path.startsWith("/mall/category/")) {
                colour = 0xFF8A65;
            } else {
                return Response.text(404, "no picture " + request.path);
            }
            return Response.bytes("image/png", Png.solid(thumb ? 160 : 480, thumb ? 160 : 480, colour));
        });
    }

    private static List<Goods> all() {
        return new ArrayList<>(GOODS.values());
    }

    /** sortby 0 the mall's order, 1 points, 2 price, 3 popularity (views), 4 sales; isdesc 1 high to low. */
    private static List<Goods> sorted(List<Goods> list, int sortBy, int desc) {
        Comparator<Goods> by;
        switch (sortBy) {
            case 1:
                by = Comparator.comparingInt(g -> g.score);
                break;
            case 2:
                by = Comparator.comparing(g -> g.price);
                break;
            case 3:
                by = Comparator.comparingInt(g -> g.views);
                break;
            case 4:
                by = Comparator.comparingInt(g -> g.sales);
                break;
            default:
                by = Comparator.comparingInt(g -> g.sort);
                desc = 0;
                break;
        }
        list.sort(desc == 1 ? by.reversed() : by);
        return list;
    }

    private static List<JsonObject> page(List<Goods> list, Call c, boolean numbersAsText) {
        int size = Math.max(1, c.getInt("pagesize", 10));
        int from = (Math.max(1, c.getInt("pagenum", 1)) - 1) * size;
        List<JsonObject> out = new ArrayList<>();
        for (int i = from; i < Math.min(list.size(), from + size); i++) {
            out.add(list.get(i).listItem(numbersAsText));
        }
        return out;
    }

    private JsonObject goodsList(Call c) {
        String category = c.get("category");
        String keyword = c.get("keyword").toLowerCase(Locale.ROOT);
        List<Goods> list = new ArrayList<>();
        for (Goods g : GOODS.values()) {
            if ((category.isEmpty() || category.equals(g.category))
                    && (keyword.isEmpty() || g.name.toLowerCase(Locale.ROOT).contains(keyword))) {
                list.add(g);
            }
        }
        return J.ok("goodslist", page(sorted(list, c.getInt("sortby", 0), c.getInt("isdesc", 1)), c, false));
    }

    private JsonObject goodsInfo(Call c) throws AppError {
        Goods g = goods(c.need("gid"));
        g.views++;
        return J.ok("detailsgoods", J.obj("id", g.id, "name", g.name, "price", money(g.price), "info", g.info,
                "quantity", g.stock, "marketprice", g.marketPrice, "paytype", g.payType, "score", g.score,
                "sales", g.sales, "type", g.type, "buyerquota", g.buyerQuota, "virtualtype", g.type == 1 ? 1 : 0,
                "originalimage", g.picture()));
    }

    /** The exchanges of a goods, newest first, paged by "typecreatetime" (milliseconds). */
    private JsonObject goodsConversion(Call c) throws AppError {
        Goods g = goods(c.need("gid"));
        long before = c.getLong("pagetime", Long.MAX_VALUE);
        int size = c.getInt("pagesize", 30);
        List<JsonObject> out = new ArrayList<>();
        for (int i = ORDERS.size() - 1; i >= 0 && out.size() < size; i--) {
            Order o = ORDERS.get(i);
            if (o.status < 2 || o.created >= before) {
                continue;
            }
            for (OrderLine line : o.lines) {
                if (line.goods == g) {
                    Store.User u = Store.byUid(o.uid);
                    out.add(J.obj("name", u == null ? "" : u.name, "num", String.valueOf(line.num),
                            "createtime", o.created / 1000, "typecreatetime", String.valueOf(o.created)));
                }
            }
        }
        return J.ok("record", out);
    }

    /** The latest exchanges of everyone (paid orders), newest first. */
    private JsonObject latestOrders(Call c) {
        int count = c.getInt("excnum", 20);
        List<JsonObject> out = new ArrayList<>();
        for (int i = ORDERS.size() - 1; i >= 0 && out.size() < count; i--) {
            Order o = ORDERS.get(i);
            if (o.status < 2) {
                continue;
            }
            Store.User u = Store.byUid(o.uid);
            for (OrderLine line : o.lines) {
                out.add(J.obj("uname", u == null ? "" : u.name, "gid", line.goods.id, "gname", line.goods.name,
                        "createtime", o.created / 1000));
            }
        }
        return J.ok("excdata", out);
    }

    /** apitype bits: 1 goods in the cart, 2 orders not finished, 4 points, 8 balance. */
    private JsonObject indexCount(Call c) {
        int types = c.getInt("apitype", 15);
        Account a = account(c.user);
        List<JsonObject> list = new ArrayList<>();
        if ((types & 1) != 0) {
            list.add(J.obj("num", String.valueOf(a.cart.size()), "apitype", 1));
        }
        if ((types & 2) != 0) {
            int open = 0;
            for (Order o : ORDERS) {
                if (o.uid.equals(c.user.uid) && !o.deleted && o.status >= 1 && o.status != 4 && o.status != 7) {
                    open++;
                }
            }
            list.add(J.obj("num", String.valueOf(open), "apitype", 2));
        }
        if ((types & 4) != 0) {
            list.add(J.obj("num", String.valueOf(AppData.score(c.user.uid)), "apitype", 4));
        }
        if ((types & 8) != 0) {
            list.add(J.obj("num", money(a.balance), "apitype", 8));
        }
        return J.ok("numdate", list);
    }

    /** The cart, newest first, paged by "datadate" (milliseconds the goods were added). */
    private JsonObject cartList(Call c) {
        Account a = account(c.user);
        long before = c.getLong("pagetime", Long.MAX_VALUE);
        int size = c.getInt("pagesize", 20);
        List<CartLine> lines = new ArrayList<>(a.cart);
        lines.sort(Comparator.comparingLong((CartLine l) -> l.added).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (CartLine line : lines) {
            Goods g = GOODS.get(line.gid);
            if (line.added >= before || g == null || out.size() >= size) {
                continue;
            }
            out.add(J.obj("gid", g.id, "name", g.name, "score", g.score, "price", money(g.price), "num", line.num,
                    "timg", g.thumb(), "remark", "", "paytype", g.payType, "buyerquota", g.buyerQuota,
                    "quantity", g.stock, "state", 1, "gstatus", 1, "datadate", String.valueOf(line.added)));
        }
        return J.ok("cartnum", a.cart.size(), "shopcartinfo", out);
    }

    private JsonObject addCart(Call c) throws AppError {
        Goods g = goods(c.need("gid"));
        Account a = account(c.user);
        for (CartLine line : a.cart) {
            if (line.gid.equals(g.id)) {
                line.num++;
                return J.ok("cartnum", a.cart.size());
            }
        }
        long added = AppData.now();
        for (CartLine line : a.cart) {
            added = Math.max(added, line.added + 1);
        }
        a.cart.add(new CartLine(g.id, 1, added));
        return J.ok("cartnum", a.cart.size());
    }

    private JsonObject modifyCart(Call c) throws AppError {
        Goods g = goods(c.need("gid"));
        int num = c.getInt("gnum", 0);
        if (num <= 0) {
            throw new AppError(AppError.PARAMS_ERROR);
        }
        if (g.buyerQuota > 0 && num > g.buyerQuota) {
            throw new ErrorWith(COUNT_OVER_QUOTA, "buyerquota", g.buyerQuota);
        }
        if (num > g.stock) {
            throw new ErrorWith(GOODS_STOCK_SHORT, "gid", g.id);
        }
        for (CartLine line : account(c.user).cart) {
            if (line.gid.equals(g.id)) {
                line.num = num;
                return J.ok("buyerquota", g.buyerQuota);
            }
        }
        throw new AppError(GOODS_OFF_SHELF);
    }

    private static void fill(Address a, Call c) throws AppError {
        a.province = c.need("province");
        a.city = c.need("city");
        a.district = c.need("district");
        a.addressee = c.need("addressee");
        a.address = c.need("address");
        a.tel = c.need("tel");
        a.postcode = c.need("postcode");
        a.isDefault = c.getInt("isdefault", 0) == 1 ? 1 : 0;
    }

    private static Address address(Call c) throws AppError {
        String aid = c.need("aid");
        for (Address a : account(c.user).addresses) {
            if (a.aid.equals(aid)) {
                return a;
            }
        }
        throw new AppError(ADDRESS_NOT_EXIST);
    }

    private static void makeDefault(List<Address> addresses, Address chosen) {
        for (Address a : addresses) {
            a.isDefault = a == chosen ? 1 : 0;
        }
    }

    /** goods: the order's goods as JSON, [{"gid":..,"num":..}]; source 1 from the cart (they leave it). */
    private JsonObject createOrder(Call c) throws AppError {
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(c.need("goods"));
        } catch (RuntimeException e) {
            throw new AppError(AppError.PARAMS_ERROR);
        }
        if (!parsed.isJsonArray() || parsed.getAsJsonArray().size() == 0) {
            throw new AppError(AppError.PARAMS_ERROR);
        }
        String prepay = c.get("prepaynum");
        Order o = new Order(nextOrderNo(), c.user.uid, c.need("addressee"), c.need("address"), c.need("tel"),
                c.get("comment"));
        for (JsonElement e : parsed.getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            String gid = item.get("gid").getAsString();
            Goods g = GOODS.get(gid);
            if (g == null) {
                throw new ErrorWith(GOODS_OFF_SHELF, "gid", gid);
            }
            int num = item.get("num").getAsInt();
            if (num <= 0) {
                throw new AppError(AppError.PARAMS_ERROR);
            }
            if (num > g.stock) {
                throw new ErrorWith(GOODS_STOCK_SHORT, "gid", gid);
            }
            if (g.buyerQuota > 0 && num > g.buyerQuota) {
                throw new ErrorWith(BUY_OVER_QUOTA, "gid", gid, "buyerquota", String.valueOf(g.buyerQuota));
            }
            if (g.type == 1 && !prepay.matches("1\\d{10}")) {
                throw new AppError(AppError.PARAMS_ERROR);
            }
            o.lines.add(new OrderLine(g, num, g.type == 1 ? prepay : ""));
            o.totalScore += g.score * num;
            o.totalPrice = o.totalPrice.add(g.price.multiply(BigDecimal.valueOf(num)));
        }
        for (OrderLine line : o.lines) {
            line.goods.stock -= line.num;
        }
        if ("1".equals(c.get("source"))) {
            List<String> bought = new ArrayList<>();
            for (OrderLine line : o.lines) {
                bought.add(line.goods.id);
            }
            account(c.user).cart.removeIf(line -> bought.contains(line.gid));
        }
        o.setStatus(1, "您提交了订单");
        ORDERS.add(o);
        return J.ok("oid", o.oid);
    }

    private static String nextOrderNo() {
        orderSeq++;
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", orderSeq);
    }

    private static Order order(Call c) throws AppError {
        String oid = c.need("oid");
        for (Order o : ORDERS) {
            if (o.oid.equals(oid) && o.uid.equals(c.user.uid)) {
                if (o.deleted) {
                    throw new AppError(ORDER_DELETED);
                }
                return o;
            }
        }
        throw new AppError(ORDER_DELETED);
    }

    /** status 0 every order; 5 the ones sent out or delivered (5, 6); paged by "adddate" (milliseconds). */
    private JsonObject myOrders(Call c) {
        String status = c.get("status", "0");
        long before = c.getLong("pagetime", Long.MAX_VALUE);
        int size = c.getInt("pagesize", 30);
        int payment = 0, audit = 0, send = 0, take = 0, all = 0;
        List<JsonObject> out = new ArrayList<>();
        for (int i = ORDERS.size() - 1; i >= 0; i--) {
            Order o = ORDERS.get(i);
            if (!o.uid.equals(c.user.uid) || o.deleted) {
                continue;
            }
            all++;
            payment += o.status == 1 ? 1 : 0;
            audit += o.status == 2 ? 1 : 0;
            send += o.status == 3 ? 1 : 0;
            take += o.status == 5 || o.status == 6 ? 1 : 0;
            boolean wanted = "0".equals(status) || String.valueOf(o.status).equals(status)
                    || "5".equals(status) && o.status == 6;
            if (!wanted || o.created >= before || out.size() >= size) {
                continue;
            }
            List<JsonObject> goods = new ArrayList<>();
            for (OrderLine line : o.lines) {
                goods.add(J.obj("name", line.goods.name, "timg", line.goods.thumb(), "pnum", line.num,
                        "gid", line.goods.id));
            }
            out.add(J.obj("oid", o.oid, "orderno", o.no, "status", o.status, "totalscore", o.totalScore,
                    "totalprice", money(o.totalPrice), "pronum", String.valueOf(o.pieces()),
                    "adddate", String.valueOf(o.created), "createtime", o.created / 1000, "goodsinfo", goods));
        }
        return J.ok("payment", payment, "audit", audit, "sendgoods", send, "takegoods", take,
                "allorders", String.valueOf(all), "ordersinfo", out);
    }

    private JsonObject orderInfo(Call c) throws AppError {
        Order o = order(c);
        List<JsonObject> goods = new ArrayList<>();
        for (OrderLine line : o.lines) {
            Goods g = line.goods;
            goods.add(J.obj("goodname", g.name, "thumbimage", g.thumb(), "pronum", line.num, "price", money(g.price),
                    "score", g.score, "goodid", g.id, "buyerquota", g.buyerQuota, "paymenttype", g.payType,
                    "type", g.type, "virtualtype", g.type == 1 ? 1 : 0, "prepaynum", line.prepayNum));
        }
        return J.ok("orderdetail", J.obj("orderno", o.no, "oid", o.oid, "status", o.status,
                "altertime", o.altered / 1000, "addressuser", o.addressee, "addresstel", o.tel, "address", o.address,
                "totalprice", money(o.totalPrice), "totalscore", o.totalScore, "postage", "0.00",
                "createtime", String.valueOf(o.created / 1000), "comment", o.comment, "goodsinfo", goods));
    }

    /**
     * An order to pay: a mall order waiting for payment, or an order for a paid app (MineArea's); any other
     * state answers 7107 with the order's state (0 deleted or unknown).
     */
    private JsonObject orderPayInfo(Call c) throws AppError {
        Account a = account(c.user);
        String oid = c.need("oid");
        MineArea.Order appOrder = appOrder(c.user, oid);
        if (appOrder != null) {
            if (appOrder.status != 0) {
                throw new ErrorWith(ORDER_PAY_INVALID, "orderstatus", appOrder.status == 1 ? 2 : -1);
            }
            return J.ok("orderpayinfo", J.obj("score", AppData.score(c.user.uid), "orderscore", 0,
                    "money", money(a.balance), "ordermoney", money(new BigDecimal(appOrder.amount))));
        }
        Order o = payable(c.user, oid);
        return J.ok("orderpayinfo", J.obj("score", AppData.score(c.user.uid), "orderscore", o.totalScore,
                "money", money(a.balance), "ordermoney", money(o.totalPrice)));
    }

    private static MineArea.Order appOrder(Store.User u, String id) {
        for (MineArea.Order o : MineArea.profile(u).orders) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        return null;
    }

    private static Order payable(Store.User u, String oid) {
        for (Order o : ORDERS) {
            if (o.oid.equals(oid) && o.uid.equals(u.uid)) {
                if (o.deleted || o.status != 1) {
                    throw new ErrorWith(ORDER_PAY_INVALID, "orderstatus", o.deleted ? 0 : o.status);
                }
                return o;
            }
        }
        throw new ErrorWith(ORDER_PAY_INVALID, "orderstatus", 0);
    }

    /** Pays with the user's points and balance: both must cover the order. */
    private JsonObject payOrder(Call c) throws AppError {
        Account a = account(c.user);
        String oid = c.need("oid");
        MineArea.Order appOrder = appOrder(c.user, oid);
        if (appOrder != null) {
            BigDecimal amount = new BigDecimal(appOrder.amount);
            if (appOrder.status != 0) {
                throw new ErrorWith(ORDER_PAY_INVALID, "orderstatus", appOrder.status == 1 ? 2 : -1);
            }
            if (a.balance.compareTo(amount) < 0) {
                throw new ErrorWith(BALANCE_NOT_ENOUGH, "oid", oid, "dvalue", money(amount.subtract(a.balance)),
                        "balance", money(a.balance));
            }
            a.balance = a.balance.subtract(amount);
            a.spendings.add(0, new MoneyRecord(oid, 1, money(amount), 1));
            appOrder.status = 1;
            return J.ok();
        }
        Order o = payable(c.user, oid);
        int points = AppData.score(c.user.uid);
        if (points < o.totalScore) {
            throw new AppError(INTEGRAL_NOT_ENOUGH);
        }
        if (a.balance.compareTo(o.totalPrice) < 0) {
            throw new ErrorWith(BALANCE_NOT_ENOUGH, "oid", o.oid, "dvalue", money(o.totalPrice.subtract(a.balance)),
                    "balance", money(a.balance));
        }
        if (o.totalScore > 0) {
            AppData.SCORES.put(c.user.uid, points - o.totalScore);
            MineArea.recordScore(c.user, -o.totalScore, "积分商城兑换");
        }
        if (o.totalPrice.signum() > 0) {
            a.balance = a.balance.subtract(o.totalPrice);
            a.spendings.add(0, new MoneyRecord(o.oid, 3, money(o.totalPrice), 1));
        }
        for (OrderLine line : o.lines) {
            line.goods.sales += line.num;
        }
        o.setStatus(2, "您的订单已付款，系统审核中");
        return J.ok();
    }

    /**
     * The sign for Alipay's PayTask / WeChat's PayReq: activetype 2 a recharge of "amount" (kept as a recharge
     * waiting for payment), 1 (or 3) the order "oid". The payment itself never comes: the record stays unpaid.
     */
    private JsonObject paySign(Call c, int ctype) throws AppError {
        String type = c.get("activetype", "2");
        BigDecimal amount;
        try {
            amount = new BigDecimal(c.need("amount"));
        } catch (NumberFormatException e) {
            throw new AppError(AppError.PARAMS_ERROR);
        }
        if (amount.signum() <= 0) {
            throw new AppError(AppError.PARAMS_ERROR);
        }
        String tradeNo;
        if ("2".equals(type)) {
            tradeNo = nextOrderNo();
            account(c.user).recharges.add(0, new MoneyRecord(tradeNo, ctype, money(amount), 0));
        } else {
            String oid = c.need("oid");
            if (appOrder(c.user, oid) == null) {
                payable(c.user, oid);
            }
            tradeNo = oid;
        }
        String nonce = AppData.newId().replace("-", "");
        if (ctype == 1) {
            String bizContent = J.obj("out_trade_no", tradeNo, "total_amount", money(amount), "subject",
                    "2".equals(type) ? "账户充值" : "积分商城订单", "product_code", "QUICK_MSECURITY_PAY").toString();
            // Here sign is just a random hex nonce, and the string carries no sign_type. Alipay
            // checks an RSA signature that the server makes over these parameters with the app's
            // private key. A real server's string passes that check; Alipay turns this one down.
            return J.ok("sign", "app_id=YOUR_ALIPAY_APP_ID&method=alipay.trade.app.pay&charset=utf-8&version=1.0"
                    + "&timestamp=" + AppData.date(AppData.now()) + "&biz_content=" + bizContent + "&sign=" + nonce);
        }
        // prepayid is this server's own trade number, and sign is the nonce again. In WeChat Pay,
        // the prepayid is issued by WeChat's order API, and the sign is a hash over these fields
        // keyed with the merchant key. A PayReq built from this answer therefore does not go
        // through, unlike one built from a real server's answer.
        return J.ok("payparams", J.obj("appid", "YOUR_WX_APP_ID", "partnerid", "0000000000", "prepayid", tradeNo,
                "noncestr", nonce, "timestamp", String.valueOf(AppData.now() / 1000), "package", "Sign=WXPay",
                "sign", nonce));
    }

    /** type 0 recharges (ctype 1 Alipay, 2 WeChat), 1 spendings; paged by "datatime" (milliseconds). */
    private JsonObject moneyRecords(Call c) {
        Account a = account(c.user);
        List<MoneyRecord> records = c.getInt("type", 0) == 0 ? a.recharges : a.spendings;
        long before = c.getLong("pagetime", Long.MAX_VALUE);
        int size = c.getInt("pagesize", 10);
        List<JsonObject> out = new ArrayList<>();
        for (Iterator<MoneyRecord> it = records.iterator(); it.hasNext() && out.size() < size; ) {
            MoneyRecord r = it.next();
            if (r.time >= before) {
                continue;
            }
            out.add(J.obj("amount", r.amount, "createtime", String.valueOf(r.time / 1000), "status", r.status,
                    "poid", r.id, "ctype", r.ctype, "datatime", String.valueOf(r.time)));
        }
        return J.ok("moeny", money(a.balance), "consumptioninfo", out);
    }
}
