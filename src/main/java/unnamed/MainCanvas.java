/*
 * Runs the game loop for a 176x208 full-screen canvas. A Timer task fires every 100 ms, runs the
 * current screen's updateLogic and then requests a repaint; paint draws that screen, or a black
 * loading panel while a switch is under way. Screens go into a ten-slot array, and each screen's
 * slot index becomes its id. Switching by id exits the old screen, installs the new one and runs
 * its update() on a separate thread, keeping busy true until that thread ends so that ticks, keys
 * and normal painting stand aside. A switch requested during a tick is parked in pendingId and
 * carried out on a later tick.
 */
package unnamed;

import Engine.Midlet;

import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends FullCanvas {
	// 集成组件
	public Midlet midlet;
	/**
	 * Gates the tick task: hideNotify clears it and showNotify sets it again, so ticks do nothing
	 * while the canvas is hidden.
	 */
	public boolean running = true;

	// 按键控制
	public int heldKey = 0; // 当前按下的键值

	// 帧率控制
	public long frameCount = 0;
	/**
	 * Start of the current one-second window; frameCount counts ticks since then and resets when
	 * the window rolls over.
	 */
	public long lastFrameTime = 0;

	// 界面管理 - 使用数组方式
	private Screen[] screens = new Screen[10]; // 最多支持10个界面
	/**
	 * When non-null, drawn over current and given the same key state, key calls and logic updates,
	 * always before current.
	 */
	private Screen overlay; // 覆盖层
	private Screen current = null; // 当前界面

	// 切换控制
	private Screen pending = null; // 正在切换的目标界面
	/**
	 * -1 means no deferred switch; any other value is a screen id to switch to on the next tick.
	 */
	private byte pendingId = -1; // 等待切换的界面ID
	/**
	 * True only while a tick runs logic and repaint; switchById sees it and defers instead of
	 * swapping screens mid-update.
	 */
	private boolean switching = false;
	/**
	 * True from the start of a switch until the new screen's update() thread ends; keys are
	 * ignored, ticks only repaint and paint shows the loading panel.
	 */
	private boolean busy = false;

	// 定时器
	private long tickTime = 0;
	/**
	 * Incremented once per elapsed one-second window and wrapped to 0 after 5, so it cycles
	 * through 0..5.
	 */
	private byte counter = 0;

	// 状态标志
	private boolean painting = false;

	// 定时器
	private Timer timer;


	// ==============================
	// 界面实例
	// ==============================

	public GameScreen gameScreen; // 游戏界面

	public MenuScreen menuScreen; // 主菜单
	public StoryScreen storyScreen; // 故事界面


	public Flag soundOff; // 声音关闭

	public SelectScreen selectScreen; // 选择窗口
	public HighScoreScreen highScoreScreen; // 排行榜

	public DialogScreen dialogScreen = null; // 对话框

	// 定时器任务
	public TimerTask tickTask = new TimerTask() {
		public final void run() {
			try {
				// 检查运行状态
				if (!running) return;

				// 检查是否正在绘制
				if (painting) return;

				// 检查当前界面
				if (current == null || busy) {
					// With no screen or a switch in progress, the tick only repaints so paint can
					// show the loading panel.
					repaint();
					return;
				}

				// 处理界面切换,优先级高于渲染
				if (pendingId != -1) {
					// A deferred switch uses up the whole tick, so no game logic runs on that
					// tick.
					switchById(pendingId);
					pendingId = -1;
					return;
				}

				// 处理期间的切换请求延后执行
				switching = true;

				// Sampled before the logic runs, so the frame window measures tick start times.
				tickTime = System.currentTimeMillis();

				// 处理游戏逻辑
				updateCurrent();

				repaint();

				// 清除切换标志
				switching = false;

				// 计算帧率
				frameCount++;
				// Example: lastFrameTime 0 and tickTime 1050 gives a difference over 1000, so
				// frameCount resets, the window moves to 1050 and counter becomes 1.
				if (tickTime - lastFrameTime > 1000) {
					frameCount = 0;
					lastFrameTime = tickTime;
					counter++;
				}

				// 重置计数器
				if (counter > 5) counter = 0;

			} catch (Exception e) {
			}
		}
	};


	public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	// 初始化所有界面
	private void initScreens() {
		// The addScreen order below fixes ids by slot: game 0, story 1, menu 2, select 3, high
		// score 4. soundOff is a Flag, not a screen.
		GameState.initNumberSprites();

		// 游戏界面
		gameScreen = new GameScreen();

		// 故事界面
		storyScreen = new StoryScreen();

		// 主菜单
		menuScreen = new MenuScreen();

		// 声音关闭
		soundOff = new Flag();

		// 选择
		selectScreen = new SelectScreen();

		// 排行榜
		highScoreScreen = new HighScoreScreen();


		// 将界面添加到数组中
		addScreen(gameScreen);

		// 故事界面
		addScreen(storyScreen);

		// 主菜单
		addScreen(menuScreen);

		// 选择
		addScreen(selectScreen);

		// 排行榜
		addScreen(highScoreScreen);


		// 默认显示选择界面
		showScreen(selectScreen);
	}

	// 构造函数
	public MainCanvas(Midlet midlet) {

		// 初始化界面数组
		for (byte i = 0; i < 10; i++) screens[i] = null;

		// 初始化覆盖层
		this.overlay = null;

		// initScreens runs last, and its showScreen starts the first switch from inside the
		// constructor.
		this.midlet = midlet;
		painting = false;

		// 初始化所有界面
		initScreens();
	}

	// 添加界面到数组
	private void addScreen(Screen screen) {
		// Puts the screen in the first null slot and sets its id to that slot and its owner to
		// this canvas. When all ten slots are taken, the exception is caught here and the screen
		// keeps id -1.
		try {
			byte id;

			// 查找空槽位,并设置界面ID和所有者
			for (id = 0; id < 10; id++) {
				if (screens[id] == null) {
					screens[id] = screen;
					this.screens[id].id = id;
					this.screens[id].owner = this;
					break;
				}
			}

			if (id >= 10) {
				throw new IndexOutOfBoundsException("Index Error " + id);
			}

		} catch (Exception e) {
		}
	}

	// 切换到指定界面
	public final void showScreen(Screen screen) {
		// Depends on the id that addScreen gave the screen.
		switchById(screen.id);
	}

	// 根据ID切换界面
	private void switchById(byte id) {
		try {
			// 如果正在切换，直接返回
			if (busy) return;

			// 如果定时器正在处理，记录待切换的目标
			if (switching) {
				// A tick is mid-update, so the switch waits for the tick task to run it on a later
				// tick.
				this.pendingId = id;
				return;
			}


			// 标记为切换状态
			busy = true;

			// 查找目标界面
			byte targetIndex = 0;
			for (byte i = 0; i < screens.length; i++) {
				if (screens[i] != null && screens[i].id == id) {
					targetIndex = i;
					pending = screens[i];
					break;
				}
			}

			// 退出当前界面
			if (current != null) {
				// The old screen exits before the new one becomes current, and its keyState is
				// zeroed so a stale key does not carry over.
				current.onExit(); // 退出旧界面
				current.keyState = 0; // 重置按键状态
				current = null;
			}

			// 显示新界面
			if (screens[targetIndex] != null) {
				current = null;
				current = screens[targetIndex];
				current.keyState = 0; // 重置按键状态

			} else throw new NullPointerException("UI's ID is Null");

			// 启动异步线程进行更新
			Thread updateThread = new Thread() {
				// update() runs off the timer thread. pending points at the new screen so that
				// paint can ask isFinished while busy is set.
				public final void run() {
					pending = current;
					// 调用界面的更新方法
					current.update();

					// Clearing busy re-enables ticks, key handling and normal painting.
					busy = false;
					pendingId = -1;
					pending = null;
				}
			};

			updateThread.start();

			// Cleared so that a key held across the switch does not block the next keyPressed.
			heldKey = 0;


		} catch (Exception e) {
		}

		System.gc();
	}

	// 启动定时器
	public final void startTimer() {
		timer = new Timer();
		// First run after 1 ms, then every 100 ms, or about ten ticks a second.
		timer.schedule(tickTask, 1, 100); // 每100ms执行一次
	}

	// 停止定时器
	public final void stopTimer() {
		timer.cancel();
		timer = null;

		tickTask.cancel();
		tickTask = null;
	}

	// 绘制函数
	public final void paint(Graphics g) {

		// 防止重复绘制
		if (painting) return;
		// painting also makes the tick task skip its run while a paint is in progress.
		painting = true;

		try {
			g.setFont(defaultFont);

			// 检查是否需要绘制
			if (pendingId == -1 && !busy && current!=null) {
				// 绘制当前界面
				current.draw(g);

				// 绘制覆盖层
				if (overlay != null) overlay.draw(g);

			} else {
				// While a switch is pending, the loading panel is drawn unless the pending screen
				// reports isFinished, in which case this paint draws nothing.
				if(pending == null || !pending.isFinished()){
					// 显示加载界面
					g.setClip(0, 0, 176, 208);

					// Fills the whole 176x208 area black, then centres the text at x = 88.
					g.setColor(0);
					g.fillRect(0, 0, 176, 208);

					g.setColor(0xffffff);
					g.drawString("读取中...", 88, 98, Graphics.TOP | Graphics.HCENTER);
				}
			}

		} catch (Exception e) {
			System.out.println("paint:" + e.toString() + " at " + current.id);
		} finally {
			// 清除绘制标志
			painting = false;
		}
	}

	// 键盘按下事件
	public final void keyPressed(int keyCode) {

		try {
			// Only one key is handled at a time; further presses are ignored until a release
			// clears heldKey.
			if (heldKey != 0) return;
			if (current == null) return;
			if (busy) return;

			// 记录当前按下的键
			heldKey = keyCode;

			// 转换键码
			if (keyCode == -6 || keyCode == -7) {
				// 系统键
				if (overlay != null) overlay.keyState = keyCode;

				// Soft keys -6 and -7 are stored raw, while other keys become Canvas game actions
				// through getGameAction; isKeyMatch relies on this split.
				current.keyState = keyCode;
			} else {
				// 游戏键
				current.keyState = getGameAction(keyCode);
				if (overlay != null) overlay.keyState = current.keyState;
			}

			// 处理覆盖层按键
			if (overlay != null) overlay.onKeyPressed(keyCode);

			current.onKeyPressed(keyCode);

		} catch (Exception e) {
			System.out.println("keyPressed:" + e.toString() + " at " + current.id);
		}
	}

	// 键盘释放事件
	public final void keyReleased(int keyCode) {

		try {
			// The release clears heldKey and sets keyState to the released key's value, so
			// keyState still holds that key after the release.
			if (current == null) return;
			if (busy) return;


			// 清除按键记录
			heldKey = 0;

			// 转换键码
			if (keyCode == -6 || keyCode == -7) {
				// 系统键
				current.keyState = keyCode;
				if (overlay != null) overlay.keyState = keyCode;

			} else {
				// 游戏键
				current.keyState = getGameAction(keyCode);
				if (overlay != null) overlay.keyState = current.keyState;
			}

			// 处理覆盖层按键
			if (overlay != null) overlay.onKeyPressed(keyCode);

			current.onKeyReleased(keyCode);

		} catch (Exception e) {
			System.out.println("keyReleased:" + e.toString() + " at " + current.id);
		}
	}

	// 处理当前界面和覆盖层逻辑
	private void updateCurrent() {
		try {
			// 检查当前界面是否为空
			if (current == null) return;
			// The overlay's logic runs before the current screen's.
			if (overlay != null) overlay.updateLogic();
			current.updateLogic();

		} catch (Exception e) {
			System.out.println("Process:" + e.toString() + " at " + current.getClass().getName());
		}
	}

	// 隐藏通知
	public final void hideNotify() {

		// 检查运行状态
		if (!running) return;

		// 标记为暂停状态
		running = false;

		// 释放所有按键
		if (heldKey != 0) keyReleased(heldKey);
		// keyReleased returns early when no screen is current or a switch is busy, so heldKey can
		// stay set here; showNotify clears it only when a screen is current.
		if (overlay != null) overlay.onHide();

		if (current == null) return;

		current.onHide();
	}

	// 显示通知
	public final void showNotify() {

		// 检查运行状态
		if (running) return;

		// 恢复运行状态
		running = true;

		// 检查当前界面
		if (current == null) return;

		// 清除按键状态
		heldKey = 0;
	}
}
