/*
 * Returns one draw's outcome as a LotteryResult together with a remaining count. The count is a
 * primitive int, so it reads 0 when unset.
 */
package cn.synevel.smartphonegw.dto.lottery;

/**
 * 摇奖结果
 */
public class DrawLotteryResponse {

	private int remainCnt;
	private LotteryResult lotteryResult;

	public int getRemainCnt() {
		return remainCnt;
	}

	public void setRemainCnt(int remainCnt) {
		this.remainCnt = remainCnt;
	}

	public LotteryResult getLotteryResult() {
		return lotteryResult;
	}

	public void setLotteryResult(LotteryResult lotteryResult) {
		this.lotteryResult = lotteryResult;
	}
}
