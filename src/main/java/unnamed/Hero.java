/*
 * Adds the player's own rules on top of Unit. startLevel sets type 0 and queues a first move for
 * level 0, 1 or 2. update refills magicPower before the shared Unit update. handleKey turns FIRE
 * into an attack, and for kind 2 also into a knife throw, and turns the 9 key into a spell whose
 * target tiles are written into spellCells. reset restores 200 health and clears the action flags.
 * isBlocked counts a cell as blocked only when checkCell returns 0.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

// 控制角色
public final class Hero extends Unit {
    /**
     * Counts frames toward the next magicPower point, and it is cleared at each point so it never
     * passes 5.
     */
    public int frameCount = 0;
    /**
     * Tile offsets per magicType. Types 1 and 2 are written for animDir 0 and rotated for other
     * directions. For example, {0, -2} becomes (tileX - 2, tileY) for animDir 3 and (tileX + 2,
     * tileY) for animDir 1.
     */
    public static final int[][][] spellOffsets = new int[][][]{{{-1, -1}, {1, -1}, {-1, 1}, {1, 1}}, {{0, -1}, {0, -2}, {0, -3}}, {{0, -1}, {-1, -1}, {1, -1}}, {{-1, 0}, {0, -1}, {1, 0}, {0, 1}}};

    public Hero(GameScreen owner, TileMap map) {
        super(owner, map);
    }

    public final void stepMove() {
        super.stepMove();
    }

    public final void startLevel() {
        super.setType(0, true, true);
        // Any level other than 0, 1 or 2 queues no opening move.
        switch (GameState.level) {
            case 0: {
                this.queueMove(1);
                break;
            }
            case 1: {
                this.queueMove(1);
                break;
            }
            case 2: {
                this.queueMove(3);
                break;
            }
        }
    }

    public final void update() {
        // Magic power grows by 1 every 5 frames up to 100, so it goes from 0 to 100 in 500
        // frames. A
        // spell costs 30 of it.
        if (this.magicPower < 100) {
            ++this.frameCount;
            if (this.frameCount % 5 == 0) {
                ++this.magicPower;
                this.frameCount = 0;
            }
        }
        super.update();
    }

    public final boolean isBlocked(int tx, int ty) {
        if (super.checkCell(tx, ty) == 0) {
            return true;
        }
        return false;
    }

    public final void reset() {
        this.attacking = false;
        this.moving = false;
        this.strong = false;
        this.canAct = true;
        this.state = 0;
        // Health starts at 200; handleKey ignores input once it drops to 0 or below.
        this.health = 200;
        effectAnim.reset();
        this.age = 0;
    }

    public final void handleKey(int key, int keyCode) {
        if (this.health <= 0) {
            return;
        }
        // The FIRE branch always returns, so one press never both attacks and casts.
        if (key == Canvas.FIRE && !this.attacking) {
            // Only kind 2 launches an item, starting from its own tile and facing its current
            // direction, and only when no throw is active.
            if (this.kind == 2 && this.throwPhase == -1) {
                this.itemTileX = this.tileX;
                this.itemTileY = this.tileY;
                this.itemOffsetX = 0;
                this.itemOffsetY = 0;
                // Setting throwPhase to 0 starts the throw. The -1 check above stops a second
                // press from restarting a knife that is already in flight.
                this.throwPhase = 0;
                this.itemDir = this.animDir;
            }
            this.attacking = true;
            this.state = 2;
            return;
        }
        // While an attack is in progress, every other key is ignored.
        if (this.attacking) {
            return;
        }
        // A spell needs the 9 key, no cast already in progress, a set magicType and at least 30
        // magicPower.
        if (keyCode != Canvas.KEY_NUM9 || this.casting || this.magicType == -1 || this.magicPower < 30) {
            return;
        }
        // 法术技能
        int w = 0;
        // Slots are cleared to -1 because types 1 and 2 fill only three of them; spellCells needs
        // at least four rows.
        for (int i = 0; i < this.spellCells.length; ++i) {
            for (int j = 0; j < this.spellCells[i].length; ++j) {
                this.spellCells[i][j] = -1;
            }
        }
        for (int i = 0; i < Hero.spellOffsets[this.magicType].length; ++i) {
            int nx;
            int ny;
            // For example, type 2 with animDir 3 turns {0,-1}, {-1,-1} and {1,-1} into (tileX-1,
            // tileY), (tileX-1, tileY-1) and (tileX-1, tileY+1). An animDir outside 0 to 3 writes
            // nothing, so that slot stays -1.
            if (this.magicType == 1 || this.magicType == 2) {
                if (this.animDir == 0) {
                    nx = this.tileX + Hero.spellOffsets[this.magicType][i][0];
                    ny = this.tileY + Hero.spellOffsets[this.magicType][i][1];
                    this.spellCells[w][0] = nx;
                    this.spellCells[w][1] = ny;
                } else if (this.animDir == 2) {
                    // animDir 2 negates both offsets, 3 swaps them, and 1 swaps and negates them.
                    nx = this.tileX - Hero.spellOffsets[this.magicType][i][0];
                    ny = this.tileY - Hero.spellOffsets[this.magicType][i][1];
                    this.spellCells[w][0] = nx;
                    this.spellCells[w][1] = ny;
                } else if (this.animDir == 3) {
                    nx = this.tileX + Hero.spellOffsets[this.magicType][i][1];
                    ny = this.tileY + Hero.spellOffsets[this.magicType][i][0];
                    this.spellCells[w][0] = nx;
                    this.spellCells[w][1] = ny;
                } else if (this.animDir == 1) {
                    nx = this.tileX - Hero.spellOffsets[this.magicType][i][1];
                    ny = this.tileY - Hero.spellOffsets[this.magicType][i][0];
                    this.spellCells[w][0] = nx;
                    this.spellCells[w][1] = ny;
                }
            } else {
                // Types 0 and 3 look the same from every side, so they are never rotated: type 0
                // hits the four diagonal tiles and type 3 the four neighbouring tiles.
                nx = this.tileX + Hero.spellOffsets[this.magicType][i][0];
                ny = this.tileY + Hero.spellOffsets[this.magicType][i][1];
                this.spellCells[w][0] = nx;
                this.spellCells[w][1] = ny;
            }
            ++w;
        }
        // castDir and castType keep this cast's direction and type, so a later turn or a change of
        // magicType cannot alter them. casting stays true, and the check above refuses another
        // cast while it is set. For example, 75 magicPower drops to 45.
        this.castDir = this.animDir;
        this.casting = true;
        this.magicPower -= 30;
        this.castType = this.magicType;
    }
}
