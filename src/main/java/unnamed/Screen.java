/*
 * Base class for the screens that MainCanvas manages. The canvas sets id and owner when it
 * registers a screen and writes keyState on key events. It calls update() once per switch on a
 * background thread, updateLogic on every tick and draw on paint.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * 界面抽象基类
 */
public abstract class Screen {
	// ==============================
	// 成员变量
	// ==============================
	public byte id = -1; // 索引编号
	/**
	 * Holds a raw soft-key code (-6 or -7) or a Canvas game action, and is reset to 0 on every
	 * switch.
	 */
	public int keyState; // 键状态
	public MainCanvas owner; // 主Canvas引用

	// ==============================
	// 接口方法 - 子类必须实现
	// ==============================
	//  绘制方法 - 每个Screen独有的绘制逻辑
	public abstract void draw(Graphics g);

	// 状态更新方法
	public abstract void update();

	// 退出方法
	public abstract void onExit();

	// ==============================
	// 逻辑方法 - 默认空实现
	// ==============================

	// 逻辑更新方法
	public void updateLogic() {
	}

	// 按键按下事件
	public void onKeyPressed(int key) {
	}

	// 按键抬起事件
	public void onKeyReleased(int key) {
	}

	// 隐藏通知
	public void onHide() {
	}

	// ==============================
	// 状态查询
	// ==============================
	// 结束标志
	public boolean isFinished() {
		return false;
	}

	// ==============================
	// 键状态检查方法
	// ==============================

	// 检查按键是否匹配
	public final boolean isKeyMatch(int key) {
		// 无按键时直接返回
		int state = owner.heldKey;
		// Returns false whenever no key is held, even if keyState is still set.
		if (state == 0) return false;

		// 方向键、确认键和左右软键按转换后的键状态比较
		if (key == Canvas.UP || key == Canvas.DOWN
				|| key == Canvas.LEFT || key == Canvas.RIGHT
				|| key == Canvas.FIRE || key == -6 || key == -7) {
			// Direction, fire and soft keys compare against the translated keyState, e.g.
			// Canvas.FIRE matches after getGameAction gave FIRE; any other key compares against
			// the raw held key code.
			if (key == keyState) return true;
			return false;
		}

		if (key == state) return true;
		return false;
	}
}
