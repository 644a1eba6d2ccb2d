/*
 * Holds a tile map with a ground layer and an object layer read from a binary resource, and a
 * camera offset in pixels that scrolls one 16-px tile at a time. canMoveDir picks a target tile,
 * updateScroll moves the offset 8 px per call until it reaches that tile, and render redraws the
 * visible tiles into a 176x208 off-screen buffer only when dirty before copying the buffer out.
 * pos holds the last clamped tile coordinate, and any positive object id blocks movement.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {

	// 资源
	private Image[] tileImages = new Image[2]; // 地面图块
	/**
	 * Object ids index this array, so valid ids are 0..24; negative ids draw nothing.
	 */
	private Image[] objImages = new Image[25]; // 对象图块


	// 地图属性
	public int mapWidth;
	public int mapHeight;
	public int viewWidth; // 视野
	public int viewHeight; // 视野
	public int offsetX;
	public int offsetY;
	/**
	 * Overwritten by every clampTo call, including a canMoveDir that is rejected.
	 */
	public Frame pos = new Frame(); // 限制后的瓦片坐标

	// 地图数据
	public int[] unitData = null; // 单位：高16位为位置，低16位为类型
	/**
	 * Indexed [row][col], that is [y][x]; ids 0 and 1 select tileImages and negative ids draw
	 * nothing.
	 */
	public byte[][] tileLayer = null; // 地面图层 ID
	public byte[][] objLayer = null; // 对象图层 ID
	public short heroStart = 0x0; // 英雄起点

	// 变换ID
	public byte tileId, objId;

	// 缓冲区
	public Image buffer; //帧缓冲
	public Graphics bufferGraphics; //帧缓冲

	// 移动控制
	public int targetX, targetY; // 目标位置
	/**
	 * Counts updateScroll calls within a move; at 2, two 8-px steps have covered one 16-px tile
	 * and arrival is checked.
	 */
	public int moveStep; // 移动步骤
	public boolean scrolling = false; // 是否正在滚动
	/**
	 * Set by updateScroll on arrival; this class never resets it.
	 */
	public boolean arrived = false; // 是否已到达目标
	public boolean dirty = false; // 脏区域标记

	// ==============================
	// 构造函数
	// ==============================

	/**
	 * 构造函数
	 */
	public TileMap(GameScreen s) {
		// 初始化状态
		setPosition(0, 0);
		// No map is loaded yet and the sizes are 0, so the clamp gives tile (0, 0).
		dirty = true;

		// 初始化移动状态
		moveStep = 0;

		// 创建帧缓冲
		buffer = null;
		buffer = Image.createImage(176, 208);
		bufferGraphics = buffer.getGraphics();
		bufferGraphics.setClip(0, 0, buffer.getWidth(), buffer.getHeight());
	}

	// ==============================
	// 位置计算方法
	// ==============================

	/**
	 * 获取地图瓦片X坐标
	 */
	public final int getTileX() {
		// Integer division, so a mid-scroll offset of 24 still reports tile 1.
		return offsetX / 16;
	}

	/**
	 * 获取地图瓦片Y坐标
	 */
	public final int getTileY() {
		return offsetY / 16;
	}

	/**
	 * Only the upper bound is clamped; e.g. x = 3 with offsetX = 32 gives 3*16-32 = 16.
	 */
	public final int toScreenX(int x) {
		if (x > mapWidth) x = mapWidth;

		// 转换为屏幕X坐标
		return x * 16 - offsetX;
	}

	public final int toScreenY(int y) {
		if (y > mapHeight) y = mapHeight;

		// 转换为屏幕Y坐标
		return y * 16 - offsetY;
	}

	/**
	 * 设置地图位置
	 */
	public final void setPosition(int x, int y) {
		clampTo(x, y); // 限制在有效范围内

		// 设置精确的像素偏移
		offsetX = pos.x * 16;
		offsetY = pos.y * 16;
	}

	/**
	 * 检查是否可以向指定方向移动
	 */
	public final boolean canMoveDir(int dir) {
		if (dir < 0) return false;
		int tx = getTileX() + GameState.directions[dir][0];
		int ty = getTileY() + GameState.directions[dir][1];
		// Also starts scrolling when the move is allowed, not only testing it.
		return tryMoveTo(tx, ty);
	}

	/**
	 * 尝试移动到指定位置
	 */
	private boolean tryMoveTo(int x, int y) {
		// 检查是否可以移动
		if (!clampTo(x, y)) return false;

		// 设置目标并开始移动
		scrolling = true;
		targetX = pos.x;
		targetY = pos.y;
		return true;
	}

	/**
	 * 限制位置在有效范围内
	 */
	private boolean clampTo(int newX, int newY) {
		// Example: mapWidth 20 and viewWidth 11 give w = 11 and a maximum x of 9, so x = 12
		// becomes 9 and the method returns false. A map 8 wide gives w = 8 and a maximum of 0, so
		// it never scrolls.
		int clampedX = newX;
		int clampedY = newY;

		// 防止小于0
		if (clampedX < 0) clampedX = 0;
		if (clampedY < 0) clampedY = 0;

		// 兼容小地图
		int w = viewWidth - mapWidth < 0 ? viewWidth : mapWidth; //容纳视野
		int h = viewHeight - mapHeight < 0 ? viewHeight : mapHeight; //容纳视野

		// 防止大于尾端
		if (clampedX >= mapWidth - w) clampedX = mapWidth - w;
		if (clampedY >= mapHeight - h) clampedY = mapHeight - h;

		// 更新位置
		pos.x = clampedX;
		pos.y = clampedY;

		// 返回位置是否无需限制
		return newX == clampedX && newY == clampedY;
	}

	// ==============================
	// 更新方法
	// ==============================

	/**
	 * 更新地图滚动
	 */
	public final void updateScroll() {
		// Example: offsetX 0 and targetX 1. The first call gives 8, the second gives 16; moveStep
		// is then 2, the tile is 1 and scrolling stops with arrived true.
		if (scrolling) {
			// 逐步向目标位置移动
			if (offsetX > targetX * 16) offsetX -= 8;
			if (offsetX < targetX * 16) offsetX += 8;
			if (offsetY > targetY * 16) offsetY -= 8;
			if (offsetY < targetY * 16) offsetY += 8;

			moveStep++;

			// 完成移动
			if (moveStep >= 2) {
				// 精确设置最终位置
				if (getTileX() == targetX) offsetX = targetX * 16;
				// Snaps each axis that has reached its target tile to the exact pixel position.
				if (getTileY() == targetY) offsetY = targetY * 16;

				// 确认到达目标
				if (getTileX() == targetX && getTileY() == targetY) {
					scrolling = false;
					arrived = true;
				}

				moveStep = 0;
			}

			// 总是更新显示（地图移动时需要重绘）
			dirty = true;
		}
	}

	// ==============================
	// 地图数据管理
	// ==============================


	/**
	 * 设置地图对象图层
	 */
	public final void setObjTile(int x, int y, byte objId) {
		// Coordinates outside the map are ignored.
		if (x >= 0 && y >= 0 && x < mapWidth && y < mapHeight) {
			objLayer[y][x] = objId;
			dirty = true; // 标记需要重绘
		}
	}

	// ==============================
	// 渲染方法
	// ==============================

	/**
	 * 渲染地图到缓冲区
	 */
	public final void render(Graphics g, int x, int y) {

		// Declared outside the try so the error message can report them.
		int xa = 0, ya = 0;

		try {
			// 只有脏区域才重绘地图
			if (dirty) {
				bufferGraphics.setClip(0, 0, 176, 208);
				bufferGraphics.setColor(0);
				bufferGraphics.fillRect(0, 0, 176, 208);

				// 渲染可见区域
				xa = getTileX();
				ya = getTileY();
				// Goes one row and column past the view to cover a tile that a scroll shows only
				// in part, bounded by the map size.
				for (int row = ya; row < viewHeight + ya + 1 && row < mapHeight; row++) {
					for (int col = xa; col < viewWidth + xa + 1 && col < mapWidth; col++) {
						// 只渲染可见区域内的图块
						short dx = (short) ((col << 4) - offsetX); //瓦片像素
						short dy = (short) ((row << 4) - offsetY); //瓦片像素

						// Skips tiles lying wholly outside the 176x208 buffer.
						if (dx <= 176 && dy <= 208 && dx + 16 >= 0 && dy + 16 >= 0) {
							// 获取地图数据
							tileId = tileLayer[row][col];
							// 绘制第一层
							if (tileId >= 0) bufferGraphics.drawImage(tileImages[tileId], dx, dy, Graphics.LEFT | Graphics.TOP);

							objId = objLayer[row][col];
							// 绘制第二层
							if (objId >= 0) bufferGraphics.drawImage(objImages[objId], dx, dy, Graphics.LEFT | Graphics.TOP);

						}
					}
				}
			}

			// 同步保护
			synchronized (buffer) {
				// 复制缓冲区到屏幕
				g.setClip(0, 0, 176, 208);
				g.setColor(0);

				// The buffer is copied on every call, even when nothing was redrawn.
				g.drawImage(buffer, x, y, Graphics.LEFT | Graphics.TOP);

				dirty = false; // 清除脏标记
			}

		} catch (Exception e) {
			System.out.println("Move " + e.toString() + " " + xa + " " + ya);
			e.printStackTrace();
		}
	}

	// ==============================
	// 资源加载
	// ==============================

	/**
	 * 加载图块图像
	 */
	private void loadTileImages() {
		// 加载图块图像
		for (int i = 0; i < tileImages.length; i++) {
			tileImages[i] = null;
			// Loads /m/m_1.png and /m/m_2.png for ground ids 0 and 1.
			tileImages[i] = GameState.loadImage("/m/m_" + (i + 1) + ".png");
		}

		System.gc();
	}

	/**
	 * 加载对象图像
	 */
	private void loadObjImages() {
		for (int i = 0; i < objImages.length; i++) {
			objImages[i] = null;
			objImages[i] = GameState.loadImage("/o/o_" + (i + 1) + ".png");
		}

		System.gc();
	}

	/**
	 * 加载地图数据
	 */
	public final void loadMap(String path) {

		// Layout read: width byte, height byte, two ignored bytes, int unit count, that many ints,
		// short hero start, then for each cell in row order a ground byte followed by an object
		// byte.
		int unitCount;

		byte x = 0, y = 0;

		// 清理资源
		objLayer = null;
		tileLayer = null;
		unitData = null;
		System.gc();

		try {
			InputStream fs = this.getClass().getResourceAsStream(path);
			DataInputStream dp = new DataInputStream(fs);

			// 读取地图信息
			mapWidth = dp.readByte();
			mapHeight = dp.readByte();

			// 跳过两个字节
			dp.readByte();
			dp.readByte();

			// 标志
			unitCount = dp.readInt();
			unitData = new int[unitCount];
			for (short i = 0; i < unitCount; i++) {
				unitData[i] = dp.readInt();
			}
			heroStart = dp.readShort();

			// 图层数据
			objLayer = new byte[mapHeight][mapWidth];
			tileLayer = new byte[mapHeight][mapWidth];

			// 加载数据
			for (y = 0; y < mapHeight; y++) {
				for (x = 0; x < mapWidth; x++) {
					tileLayer[y][x] = dp.readByte();
					objLayer[y][x] = dp.readByte();
				}
			}

			// 关闭流
			fs.close();

			// 初始化视野
			viewWidth = 11;
			// 11x13 tiles at 16 px is 176x208 px, the buffer size.
			viewHeight = 13;

			System.gc();

		} catch (Exception e) {
			// On failure the arrays allocated before the error stay as they are.
			System.out.println("LoadMapData " + e.toString());
		}
	}

	// 加载地图,图片参数未使用
	public final void load(String mapFile, Image tile, Image obj) {
		loadMap(mapFile);
		loadTileImages();
		loadObjImages();
	}

	/**
	 * 检查指定瓦片是否被阻挡
	 */
	public final boolean isBlocked(int x, int y) {
		return isBlockedAt(x, y, false);
	}

	/**
	 * 检查指定瓦片是否被阻挡
	 */
	public final boolean isBlockedAt(int x, int y, boolean onlyTile) {
		// Outside the map counts as blocked unless onlyTile is true; the ground layer is never
		// consulted.
		if (x >= mapWidth || y >= mapHeight || x < 0 || y < 0) return !onlyTile;

		// 检查对象数据，只有大于0的值表示阻挡
		objId = objLayer[y][x];
		if (objId > 0) return true;

		return false;
	}

	/**
	 * 释放资源
	 */
	public final void release() {
		// 释放点
		pos = null;

		// 释放地图数据
		unitData = null;
		// Drops references so the garbage collector can reclaim them; only loadMap reallocates the
		// layers and unit data.
		objLayer = null;
		tileLayer = null;

		// 释放缓冲
		bufferGraphics = null;
		buffer = null;

		// 释放资源
		tileImages = null;
		objImages = null;

	}

}
