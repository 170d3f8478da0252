/*
 * Data holder for one charging package. It holds a free and a charged number/content pair, charge
 * count, unit price, prompt text, an enabled flag, and retry, priority and timestamp values, each
 * with a getter and setter. No method here checks or derives values. toString renders the seven
 * charge-related fields as labelled lines and leaves out enabled, retry count, priority and
 * timestamp.
 */
package unnamed;

// 游戏中打包信息
public final class OrderInfo {
	// 免费指令，收费指令。
	private String freeNumber = "", freeContent = "", chargeNumber = "",
			chargeContent = "", chargeTip = "";
	// 收费条数，单价
	private int chargeCount, unitPrice;
	// 打包信息是否生效
	private boolean enabled;
	/**
	 * Starts at 0 and changes only through setRetryCount.
	 */
	private int retryCount = 0;
	/**
	 * Starts at 0; this class gives it no ordering meaning, it is only stored and returned.
	 */
	private int priority = 0;
	/**
	 * Defaults to 0 until setTimestamp is called; its unit is whatever the caller stores.
	 */
	private long timestamp;

	public final int getChargeCount() {
		return chargeCount;
	}

	public final String getChargeContent() {
		return chargeContent;
	}

	public final String getChargeNumber() {
		return chargeNumber;
	}

	public final int getUnitPrice() {
		return unitPrice;
	}

	public final String getFreeContent() {
		return freeContent;
	}

	public final String getFreeNumber() {
		return freeNumber;
	}

	public final String getChargeTip() {
		return chargeTip;
	}

	public final void setFreeNumber(String number) {
		this.freeNumber = number;
	}

	public final void setFreeContent(String content) {
		this.freeContent = content;
	}

	public final void setUnitPrice(int price) {
		this.unitPrice = price;
	}

	public final void setChargeNumber(String number) {
		this.chargeNumber = number;
	}

	public final void setChargeContent(String content) {
		this.chargeContent = content;
	}

	public final void setChargeCount(int count) {
		this.chargeCount = count;
	}

	public final void setChargeTip(String tip) {
		this.chargeTip = tip;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final int getRetryCount() {
		return retryCount;
	}

	public final void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public final int getPriority() {
		return priority;
	}

	public final void setPriority(int priority) {
		this.priority = priority;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Each field ends with a newline and the tip with a blank line, so several records joined
	 * together stay visibly separated.
	 */
	public final String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(new StringBuffer("免费号码:").append(freeNumber).append("\n")
				.toString());
		buf.append(new StringBuffer("免费内容:").append(freeContent).append("\n")
				.toString());
		buf.append(new StringBuffer("收费号码:").append(chargeNumber).append("\n")
				.toString());
		buf.append(new StringBuffer("收费内容:").append(chargeContent).append("\n")
				.toString());
		buf.append(new StringBuffer("收费条数:").append(chargeCount).append("\n")
				.toString());
		buf.append(new StringBuffer("收费单价:").append(unitPrice).append("\n")
				.toString());
		buf.append(new StringBuffer("收费提示语:").append(chargeTip).append("\n\n")
				.toString());
		return buf.toString();
	}
}
