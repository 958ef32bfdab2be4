/*
 * Plain serializable holder for an order record: region and operator, channel, product and order
 * method, SMS and web numbers, order and unsubscribe URLs, and a disclaimer. It is the return type
 * of IfaceImpl.getOrder. toString prints all seventeen fields in declaration order.
 */
package hessian;

import java.io.Serializable;

public class AgentObject implements Serializable {

	/**
	 * Fixed so serialized instances stay readable. Changing it makes Java reject streams written
	 * with the old value.
	 */
	private static final long serialVersionUID = -4460420769116077470L;

	public String province;
	public String oper;
	public int channel_id;
	public String channel_name;
	public int level;
	public String isuse;
	public String sms_number; // 点播短信长号码
	public String web_number;
	public String order_url; // 点播连接地址
	public String unorder_url; // 退订连接地址
	public String product; // 商品名称
	public int product_type; // 商品类型
	public int order_method; // 点播方式
	public String usercode; // 用户端号码的标识
	public int is_order;
	public String busi_spec;
	public String disclaimer;// 免责声明

	/**
	 * Null fields print as "null". The separators are uneven: province, is_order, busi_spec and
	 * disclaimer have no space after the colon, while the others do.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("AgentObject:<");
		sb.append("province:");
		sb.append(province);
		sb.append(",oper:");
		sb.append(oper);
		sb.append(",channel_id: ");
		sb.append(channel_id);
		sb.append(",channel_name: ");
		sb.append(channel_name);
		sb.append(",level: ");
		sb.append(level);
		sb.append(",isuse: ");
		sb.append(isuse);
		sb.append(",sms_number: ");
		sb.append(sms_number);
		sb.append(",web_number: ");
		sb.append(web_number);
		sb.append(",order_url: ");
		sb.append(order_url);
		sb.append(",unorder_url: ");
		sb.append(unorder_url);
		sb.append(",product: ");
		sb.append(product);
		sb.append(",product_type: ");
		sb.append(product_type);
		sb.append(",order_method: ");
		sb.append(order_method);
		sb.append(",usercode: ");
		sb.append(usercode);
		sb.append(",is_order:");
		sb.append(is_order);
		sb.append(",busi_spec:");
		sb.append(busi_spec);
		sb.append(",disclaimer:");
		sb.append(disclaimer);
		sb.append(">");
		return sb.toString();
	}
}
