/*
 * Stand-in backend: the home page and shopping (banners, pop-up ad, goods lists and search,
 * categories and brands, goods detail, coupons to claim, customer service, stock demand) and the
 * home/user-centre counters.
 */
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.Db.row;

class HomeApi {

    static void register(StandInServer s) {
        Db db = s.db;
        s.on("GET", "/app0/banner/", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> b : db.table("banners")) {
                out.add(row("image", b.get("image"), "types", b.get("types"),
                        "center_goods_id", b.get("center_goods_id"), "category_id", b.get("category_id")));
            }
            return out;
        });
        s.on("GET", "/app0/popad/", r -> {
            List<Map<String, Object>> ads = db.table("popads");
            if (ads.isEmpty()) {
                return null;
            }
            Map<String, Object> a = ads.get(0);
            return row("image", a.get("image"), "types", a.get("types"),
                    "center_goods_id", a.get("center_goods_id"), "category_id", a.get("category_id"));
        });
        s.on("GET", "/app0/homepromotegoods/", r -> items(db, promoted(db)));
        s.on("GET", "/app0/homereducegoods/", r -> items(db, reduced(db)));
        s.on("GET", "/app0/homerecommendgoods/", r -> {
            List<Map<String, Object>> goods = new ArrayList<>();
            for (Map<String, Object> g : db.table("goods")) {
                if (Boolean.TRUE.equals(g.get("is_recommend"))) {
                    goods.add(g);
                }
            }
            // the home page asks without paging and reads a list; the hot-recommend page pages
            return r.query.containsKey("limit") ? r.page(items(db, goods)) : items(db, goods);
        });
        s.on("GET", "/app0/homeordercount/", r -> {
            Map<String, Object> a = r.account();
            int unread = 0;
            for (Map<String, Object> m : db.where("messages", "account_id", a.get("id"))) {
                if (!Boolean.TRUE.equals(m.get("readed"))) {
                    unread++;
                }
            }
            int c0 = 0;
            int c1 = 0;
            int c2 = 0;
            for (Map<String, Object> o : db.where("orders", "account_id", a.get("id"))) {
                if (!"yaohuo".equals(o.get("kind")) || Boolean.TRUE.equals(o.get("deleted"))) {
                    continue;
                }
                long st = Db.asLong(o.get("status"));
                if (st == 0) {
                    c0++;
                } else if (st == 1) {
                    c1++;
                } else if (st == 2 || st == 5) {
                    c2++;
                }
            }
            int warn = 0;
            ShopStatsApi.warnCheck(db, a.get("market_id"));
            for (Map<String, Object> w : db.where("warn_messages", "market_id", a.get("market_id"))) {
                if (!Boolean.TRUE.equals(w.get("readed"))) {
                    warn++;
                }
            }
            return row("message_count", unread, "head_photo", a.get("head_photo"),
                    "order_count", row("count0", c0, "count1", c1, "count2", c2),
                    "balance", Db.money(Db.asDouble(a.get("balance"))), "warn_count", warn);
        });
        s.on("GET", "/app0/listpromotegoods/", r -> r.page(items(db, promoted(db))));
        s.on("GET", "/app0/centergoodsreducelist/", r -> r.page(items(db, reduced(db))));
        s.on("GET", "/app0/centergoodspromotelist/", r -> items(db, promoted(db)));
        s.on("GET", "/app0/centergoodslist/", r -> r.page(items(db, search(db, r))));
        s.on("GET", "/app0/goodsfilter/{category3_id}/", r -> {
            List<Object> brands = new ArrayList<>();
            List<Object> packages = new ArrayList<>();
            List<Object> seenBrands = new ArrayList<>();
            List<String> seenPackages = new ArrayList<>();
            for (Map<String, Object> g : db.where("goods", "category_id", r.id("category3_id"))) {
                Object bid = g.get("brand_id");
                Map<String, Object> b = db.get("brands", bid);
                if (b != null && !containsSame(seenBrands, bid)) {
                    seenBrands.add(bid);
                    brands.add(row("brand_id", b.get("id"), "brand_name", b.get("name")));
                }
                for (Map<String, Object> sku : Shop.skusOf(db, g.get("id"))) {
                    String p = String.valueOf(sku.get("package"));
                    if (sku.get("package") != null && !seenPackages.contains(p)) {
                        seenPackages.add(p);
                        packages.add(row("package", p));
                    }
                }
            }
            return row("brand_set", brands, "package_set", packages);
        });
        s.on("GET", "/app0/category1/", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : db.where("categories", "level", 1)) {
                out.add(row("id", c.get("id"), "name", c.get("name")));
            }
            return out;
        });
        s.on("GET", "/app0/category2/", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c2 : db.where("categories", "parent", r.num("parent", 0))) {
                List<Object> children = new ArrayList<>();
                for (Map<String, Object> c3 : db.where("categories", "parent", c2.get("id"))) {
                    children.add(row("id", c3.get("id"), "name", c3.get("name"), "image", c3.get("image")));
                }
                out.add(row("id", c2.get("id"), "name", c2.get("name"), "children", children));
            }
            return out;
        });
        s.on("GET", "/app0/keycategorybak/", r -> tree(db, 0));
        s.on("GET", "/app0/keybrand/", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> b : db.table("brands")) {
                out.add(row("id", b.get("id"), "name", b.get("name")));
            }
            return out;
        });
        s.on("GET", "/app0/goodsdetail/{id}", r -> detail(db, r.account(), db.must("goods", r.id("id"), "商品不存在")));
        s.on("GET", "/app0/coupon/", r -> {
            Object accountId = r.account().get("id");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : db.table("coupons")) {
                Map<String, Object> item = coupon(c);
                item.put("is_had", claim(db, accountId, c.get("id")) != null);
                out.add(item);
            }
            return out;
        });
        s.on("PUT", "/app0/coupon/{id}/", r -> {
            Map<String, Object> c = db.must("coupons", r.id("id"), "优惠券不存在");
            Object accountId = r.account().get("id");
            if (claim(db, accountId, c.get("id")) != null) {
                throw new StandInServer.ApiError("您已领取过该优惠券");
            }
            db.insert("account_coupons", row("account_id", accountId, "coupon_id", c.get("id"), "used", false,
                    "order_id", null, "create_time", Shop.now()));
            return null;
        });
        s.on("GET", "/app0/service/", r -> {
            List<Map<String, Object>> rows = db.table("service");
            Map<String, Object> c = rows.isEmpty() ? row() : rows.get(0);
            return row("wx_num", c.get("wx_num") == null ? "" : String.valueOf(c.get("wx_num")),
                    "mobile", c.get("mobile") == null ? "" : String.valueOf(c.get("mobile")));
        });
        s.on("POST", "/app0/skustockneed/", r -> {
            long amount = r.num("amount", 0);
            if (amount < 1) {
                throw new StandInServer.ApiError("请填写商品需求数量");
            }
            Map<String, Object> sku = Shop.sku(db, r.num("center_sku_id", 0));
            Map<String, Object> a = r.account();
            db.insert("sku_needs", row("account_id", a.get("id"), "market_id", a.get("market_id"),
                    "sku_id", sku.get("id"), "amount", amount, "create_time", Shop.now()));
            return null;
        });
    }

    /** The coupon the account has claimed of that template, or null. */
    static Map<String, Object> claim(Db db, Object accountId, Object couponId) {
        for (Map<String, Object> c : db.where("account_coupons", "account_id", accountId)) {
            if (Db.same(c.get("coupon_id"), couponId)) {
                return c;
            }
        }
        return null;
    }

    /** A coupon template as the coupon lists read it. */
    static Map<String, Object> coupon(Map<String, Object> c) {
        return row("id", c.get("id"), "use_selfimage", Boolean.TRUE.equals(c.get("use_selfimage")),
                "selfimage", c.get("selfimage"), "types", c.get("types"), "cut", c.get("cut"),
                "discount", c.get("discount"), "full", c.get("full"), "name", c.get("name"),
                "begin_time", c.get("begin_time"), "end_time", c.get("end_time"));
    }

    private static List<Object> items(Db db, List<Map<String, Object>> goods) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> g : goods) {
            out.add(Shop.goodsItem(db, g));
        }
        return out;
    }

    private static List<Map<String, Object>> promoted(Db db) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : db.table("goods")) {
            if (g.get("promote") != null) {
                out.add(g);
            }
        }
        return out;
    }

    private static List<Map<String, Object>> reduced(Db db) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : db.table("goods")) {
            Object red = g.get("reduce");
            if (red instanceof List && !((List<?>) red).isEmpty()) {
                out.add(g);
            }
        }
        return out;
    }

    /** Centre goods by level-3 category, brand, package, price range or name, in the order asked. */
    private static List<Map<String, Object>> search(Db db, Req r) {
        long category = r.num("category3_id", 0);
        long brand = r.num("brand_id", 0);
        String pack = r.str("package");
        double min = r.dbl("min_price", 0);
        double max = r.dbl("max_price", 0);
        String word = r.str("search");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : db.table("goods")) {
            if (category != 0 && !Db.same(g.get("category_id"), category)) {
                continue;
            }
            if (brand != 0 && !Db.same(g.get("brand_id"), brand)) {
                continue;
            }
            if (pack != null) {
                boolean has = false;
                for (Map<String, Object> sku : Shop.skusOf(db, g.get("id"))) {
                    has |= pack.equals(sku.get("package"));
                }
                if (!has) {
                    continue;
                }
            }
            double price = Shop.price(db, g);
            if (min > 0 && price < min || max > 0 && price > max) {
                continue;
            }
            if (word != null && !String.valueOf(g.get("goods_name")).contains(word.trim())) {
                continue;
            }
            out.add(g);
        }
        String ordering = r.str("ordering", "");
        Comparator<Map<String, Object>> by = null;
        if (ordering.endsWith("sales")) {
            by = Comparator.comparingLong(g -> Db.asLong(g.get("sales")));
        } else if (ordering.endsWith("price")) {
            by = Comparator.comparingDouble(g -> Shop.price(db, g));
        }
        if (by != null) {
            out.sort(ordering.startsWith("-") ? by.reversed() : by);
        }
        return out;
    }

    /** The category tree below parent: {id, name, parent, child_set}. */
    private static List<Object> tree(Db db, long parent) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : db.where("categories", "parent", parent)) {
            out.add(row("id", c.get("id"), "name", c.get("name"), "parent", c.get("parent"),
                    "child_set", tree(db, Db.asLong(c.get("id")))));
        }
        return out;
    }

    private static Map<String, Object> detail(Db db, Map<String, Object> account, Map<String, Object> g) {
        List<Map<String, Object>> skus = Shop.skusOf(db, g.get("id"));
        Map<String, Object> cheapest = null;
        long stock = 0;
        List<Object> skuSet = new ArrayList<>();
        for (Map<String, Object> sku : skus) {
            if (cheapest == null || Db.asDouble(sku.get("play_price")) < Db.asDouble(cheapest.get("play_price"))) {
                cheapest = sku;
            }
            stock += Db.asLong(sku.get("stock"));
            skuSet.add(row("sku_id", sku.get("id"), "stock", sku.get("stock"), "unit", sku.get("unit"),
                    "image", sku.get("image"), "specoption_str", sku.get("specoption_str"),
                    "play_price", sku.get("play_price"), "is_grid_play_price", Boolean.TRUE.equals(sku.get("is_grid_play_price")),
                    "grid_play_price", list(sku.get("grid_play_price")), "specoption_id_set", list(sku.get("specoption_id_set")),
                    "sku_promote", sku.get("sku_promote")));
        }
        List<Object> specSet = new ArrayList<>();
        for (Object o : list(g.get("spec_set"))) {
            Map<String, Object> spec = new LinkedHashMap<>(castMap(o));
            spec.put("select_specoption_id", 0);
            specSet.add(spec);
        }
        Map<String, Object> market = db.get("markets", account.get("market_id"));
        if (market == null) {
            market = row();
        }
        List<Object> images = new ArrayList<>(list(g.get("images")));
        if (images.isEmpty()) {
            images.add(g.get("goods_image"));
        }
        List<Object> coupons = new ArrayList<>();
        for (Map<String, Object> c : db.table("coupons")) {
            coupons.add(coupon(c));
        }
        return row("id", g.get("id"), "sales", g.get("sales"), "goods_name", g.get("goods_name"),
                "selfsupport", Boolean.TRUE.equals(g.get("selfsupport")), "is_recommend", Boolean.TRUE.equals(g.get("is_recommend")),
                "is_new", Boolean.TRUE.equals(g.get("is_new")), "play_price", Shop.price(db, g),
                "retail_price", cheapest == null ? 0 : cheapest.get("retail_price"), "stock", stock,
                "promote", g.get("promote"), "reduce", list(g.get("reduce")),
                "address", row("place1", str(market.get("place1")), "place2", str(market.get("place2")),
                        "place3", str(market.get("place3")), "address", str(market.get("address"))),
                "coupon_set", coupons, "detailimage_set", list(g.get("detail_images")), "goodsimage_set", images,
                "arguments_set", list(g.get("arguments")), "spec_set", specSet, "sku_set", skuSet);
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }

    private static boolean containsSame(List<Object> list, Object v) {
        for (Object o : list) {
            if (Db.same(o, v)) {
                return true;
            }
        }
        return false;
    }
}
