package server;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

import static server.ServerState.num;
import static server.ServerState.str;

/**
 * Endpoints of com.dallavan.address: the user's delivery addresses (at most one default; the
 * first one added is the default) and the region tree (regions: province -> city -> area, the
 * provinces under pid 1).
 */
public class AddressEndpoints implements Endpoints {

    @Override
    public void register(HospitalServer s) {
        ServerState st = s.state();

        // AddressManageActivity, AddressManager: [AddressVo], the default first
        s.on("auth/shippingAddress/list", r -> {
            List<JsonObject> list = mine(st, r);
            list.sort(Comparator.comparingDouble(a -> -num(a, "isDefault")));
            return list;
        });
        s.on("auth/shippingAddress/delete", r -> {
            JsonObject a = find(st, r, r.need("id"));
            st.table("addresses").remove(a);
            return Reply.ok(null, "删除成功");
        });
        // AddressSelectorPW {pid}: [CommonAddressVo] below pid
        s.on("auth/shippingAddress/getRegionLevelList", r -> st.where("regions", g -> str(g, "pid").equals(r.need("pid"))));
        // AddressEditActivity {id (edit), consigneeName, consigneePhone, province, city, county,
        // provinceId, cityId, countyId, detailedAddress, isDefault}
        s.on("auth/shippingAddress/addOrUpdate", r -> {
            String phone = r.need("consigneePhone");
            if (!phone.matches("1\\d{10}")) throw new ApiError("手机号码格式不正确");
            String[] levels = {"province", "city", "county"};
            String pid = "1";
            for (String level : levels) {
                JsonObject region = st.find("regions", "id", r.need(level + "Id"));
                if (region == null || !str(region, "pid").equals(pid) || !str(region, "title").equals(r.str(level))) {
                    throw new ApiError("所在地区不正确");
                }
                pid = str(region, "id");
            }
            boolean add = r.str("id").isEmpty() || "0".equals(r.str("id"));
            JsonObject a = add ? new JsonObject() : find(st, r, r.str("id"));
            List<JsonObject> mine = mine(st, r);
            boolean isDefault = "1".equals(r.str("isDefault")) || mine.isEmpty();
            if (isDefault) mine.forEach(o -> o.addProperty("isDefault", 0));
            if (add) {
                a.addProperty("id", st.nextId("addresses"));
                a.addProperty("uid", (int) num(r.user(), "id"));
                st.table("addresses").add(a);
            }
            a.addProperty("consigneeName", r.need("consigneeName"));
            a.addProperty("consigneePhone", phone);
            for (String level : levels) {
                a.addProperty(level, r.str(level));
                a.addProperty(level + "Id", r.str(level + "Id"));
            }
            a.addProperty("detailedAddress", r.need("detailedAddress"));
            a.addProperty("isDefault", isDefault ? 1 : 0);
            return Reply.ok(null, add ? "添加成功" : "修改成功");
        });
    }

    private static List<JsonObject> mine(ServerState st, Req r) {
        return st.where("addresses", a -> num(a, "uid") == num(r.user(), "id"));
    }

    private static JsonObject find(ServerState st, Req r, String id) {
        return mine(st, r).stream().filter(a -> str(a, "id").equals(id)).findFirst().orElseThrow(() -> new ApiError("收货地址不存在"));
    }
}
