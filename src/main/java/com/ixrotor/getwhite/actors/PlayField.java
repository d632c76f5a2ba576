/*
 * Runs a 6×6 merge-puzzle board as a scene2d Group whose child actors are the squares, with the
 * int grid squares[x][y] holding each cell's child index or -1. A drag on the board picks one of
 * four directions and calls moveSquares. For each row or column, moveSquares packs squares toward
 * that edge, merges adjacent pairs by colour-code rules, packs again, and queues slide, recolour
 * and scale actions on the squares. A delayed action on the board then runs removeSquares, which
 * drops the merged-away actors and rebuilds the grid from actor positions, and then addSquare,
 * which spawns a new random square. Points and the merge count are settled at the end of each
 * swipe, and on a nearly full board isCanMove decides whether setFinish hands the score to the
 * GameScreen. The constructor also loads the board textures and builds the static frame animations
 * that dispose releases.
 */
package com.ixrotor.getwhite.actors;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.ixrotor.getwhite.GetWhite;
import com.ixrotor.getwhite.screens.GameScreen;

/**
 * Indices stored in squares and toRemove are positions in getChildren(). Removing an actor shifts
 * every later index down by one, which is why removeSquares removes in descending order and then
 * recomputes the grid from positions instead of patching it.
 */
public class PlayField extends Group {

    /**
     * WIDTH and HEIGHT are the size of the frame image cut from the atlas and drawn centred in
     * draw. SIZE is the group's own square bounds, also centred, so the frame overhangs the bounds
     * by 20 px on each side and 37 px at top and bottom.
     */
    public static final int WIDTH = 460;
    public static final int HEIGHT = 494;
    public static final int SIZE = 420;

    /**
     * Used both as the slide time in moveSquares and as the board's wait before clean-up.
     * Lengthening only the slides would let removeSquares read the positions of squares still in
     * flight.
     */
    public static final float DURATION_MOVE = 0.3f;
    /**
     * After its slide, a merged square grows to SCALE_IN over DURATION_IN and shrinks back over
     * DURATION_OUT, a bump of 0.15 s in all.
     */
    public static final float DURATION_IN = 0.1f; // scale animation
    public static final float DURATION_OUT = 0.05f; // scale animation

    public static final float SCALE_IN = 1.15f; // scale animation

    /**
     * Points for one merge, picked in moveSquares by the digit count of the merged code: codes 1–9
     * give SCORE_X, 10–99 SCORE_XX, and so on up to 100000000, which gives SCORE_XXXXXXXXX.
     * Mixed-code merges use SCORE_XXXX and sum-rule merges use SCORE_XXXXX.
     */
    public static final int SCORE_X = 1;
    public static final int SCORE_XX = 10;
    public static final int SCORE_XXX = 30;
    public static final int SCORE_XXXX = 80;
    public static final int SCORE_XXXXX = 150;
    public static final int SCORE_XXXXXX = 500;
    public static final int SCORE_XXXXXXX = 1000;
    public static final int SCORE_XXXXXXXX = 1750;
    public static final int SCORE_XXXXXXXXX = 3000;

    /**
     * Easing for every slide; sineIn starts slow and ends fast.
     */
    public static final Interpolation INTERPOLATION_MOVE = Interpolation.sineIn;

    public static TextureRegion regionSquare;
    /**
     * Static, so each new PlayField replaces them and dispose releases them. game_atlas.png is
     * loaded twice, here and for the frame region, as two separate Texture objects.
     */
    public static Texture textureSquare, textureAniwhiteSquare, textureAniblackSquare, textureTwiceAnimationsSquare;
    /**
     * Frames of 70×70 px cut row by row from the animation sheets; the constructor's loops fill
     * each array exactly to its length.
     */
    public static TextureRegion[] regionWhiteSquare;
    public static TextureRegion[] regionBlackSquare;
    public static TextureRegion[] regionGBSquare;
    public static TextureRegion[] regionRBSquare;
    public static TextureRegion[] regionRGSquare;
    /**
     * Static, so one set serves every PlayField and is rebuilt by each new one from the frame
     * arrays above.
     */
    public static Animation<TextureRegion> animationWhiteSquare, animationBlackSquare, animationGBSquare, animationRBSquare, animationRGSquare;

    /**
     * Grows only at the end of moveSquares; getScore returns it and setFinish passes it to
     * showFinish.
     */
    public int scoreTotal; // общий счет

    // старые позиции курсора
    private float oldX, oldY;

    /**
     * 0 while the current touch may still trigger a swipe, 1 once it has. touchDown resets it, so
     * each touch produces at most one move.
     */
    private int listenerFlag = 0;

    /**
     * Points of the most recent merge in the current swipe. Each merge overwrites it, so only the
     * last merge's tier enters the end-of-swipe total.
     */
    int scoreLocal;
    /**
     * serieMultiplier counts the merges made during one moveSquares call. It is copied to
     * GetWhite.multiplier and reset to 0 when the call ends.
     */
    int serieMultiplier, colorMultiplier; // множитель коэффициента для правила умножения серии или цвета
    /**
     * Incremented at the start of every moveSquares call, even for a swipe that changes nothing;
     * addSquare compares it with 4.
     */
    int pass; // счетчик ходов, после 4 появляются смешанные цвета
    /**
     * Set by any slide or merge in moveSquares. It decides whether the delayed clean-up and new
     * square are queued, and is cleared right after.
     */
    boolean moved = false;

    /**
     * Board frame cut from the atlas at 482,530 with the WIDTH×HEIGHT size, drawn over the squares
     * in draw.
     */
    private TextureRegion region;

    /**
     * Holds the square most recently made by either addSquare, between its creation and addActor.
     */
    private Square square;
    /**
     * Reaches the current screen, which setFinish and the score actions cast to GameScreen.
     */
    final GetWhite game;

    /**
     * squares[x][y] is the child index of the square in column x, row y, or -1 for an empty cell.
     * Row 0 is the top row because squares are placed at (5 - y) * Square.SIZE.
     */
    int[][] squares;
    /**
     * Child indices of the squares merged away during a swipe, with -1 in unused slots. Each merge
     * adds one entry; the 36 slots match the cell count.
     */
    int[] toRemove;

    /**
     * Sets up an empty grid, board geometry, textures, animations and the swipe listener. With
     * resume false it also spawns two starting squares; with resume true the board starts with no
     * squares, so cells can be filled through setSquares.
     */
    public PlayField(GetWhite game, boolean resume) {
        this.game = game;

        squares = new int[6][6];
        toRemove = new int[36];
        // Both arrays must hold -1 before anything is added, because -1 marks an empty cell and an
        // unused removal slot. Java leaves new int arrays at 0, which is a valid child index.
        fillSquares();
        fillToRemove();

        Texture texture = new Texture(Gdx.files.internal("images/game_atlas.png"));
        region = new TextureRegion(texture, 482, 530, 460, 494);
        // The bounds are a SIZE square centred on the screen; 210 is half of SIZE.
        setBounds(GetWhite.screen_width / 2 - 210, GetWhite.screen_height / 2 - 210, SIZE, SIZE);

        textureSquare = new Texture(Gdx.files.internal("images/game_atlas.png"));
        textureAniwhiteSquare = new Texture(Gdx.files.internal("images/whiteanimation.png"));
        textureAniblackSquare = new Texture(Gdx.files.internal("images/blackanimation.png"));
        textureTwiceAnimationsSquare = new Texture(Gdx.files.internal("images/twice_animations.png"));

        // Cuts the white frames row by row from a sheet 7 frames wide. Four full rows give 28
        // frames and the fifth row adds 6 to reach 34. There the break leaves the inner loop just
        // as the outer loop ends.
        regionWhiteSquare = new TextureRegion[34];
        int num = 0;
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 7; j++) {
                regionWhiteSquare[num] = new TextureRegion(textureAniwhiteSquare, j * 70, i * 70, 70, 70);
                num++;
                if (num == 34)
                    break;
            }
        }
        // Same cutting for black: four full rows plus 4 frames of the fifth give 32.
        regionBlackSquare = new TextureRegion[32];
        int numb = 0;
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 7; j++) {
                regionBlackSquare[numb] = new TextureRegion(textureAniblackSquare, j * 70, i * 70, 70, 70);
                numb++;
                if (numb == 32)
                    break;
            }
        }
        // twice_animations holds three 16-frame sets back to back in rows 7 frames wide. This
        // first set takes rows 0 and 1 and the first 2 frames of row 2.
        regionGBSquare = new TextureRegion[16];
        int numgb = 0;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 7; j++) {
                regionGBSquare[numgb] = new TextureRegion(textureTwiceAnimationsSquare, j * 70, i * 70, 70, 70);
                numgb++;
                if (numgb == 16)
                    break;
            }
        }
        // The second set starts where the first ended, at row 2, column 2. Its 5 frames there, 7
        // in row 3 and 4 in row 4 make 16.
        regionRBSquare = new TextureRegion[16];
        int numrb = 0;
        for (int i = 2; i < 5; i++) {
            for (int j = 0; j < 7; j++) {
                // continue also skips the numrb++ below, so skipped cells add nothing to the
                // count.
                if (i == 2 && j < 2)
                    continue;
                else
                    regionRBSquare[numrb] = new TextureRegion(textureTwiceAnimationsSquare, j * 70, i * 70, 70, 70);
                numrb++;
                if (numrb == 16)
                    break;
            }
        }

        // The third set starts at row 4, column 4, and takes 3 + 7 + 6 frames from rows 4, 5 and
        // 6, making 16.
        regionRGSquare = new TextureRegion[16];
        int numrg = 0;
        for (int i = 4; i < 7; i++) {
            for (int j = 0; j < 7; j++) {
                if (i == 4 && j < 4)
                    continue;
                else
                    regionRGSquare[numrg] = new TextureRegion(textureTwiceAnimationsSquare, j * 70, i * 70, 70, 70);
                numrg++;
                if (numrg == 16)
                    break;
            }
        }
        // At 0.03 s per frame the 34 white frames last 1.02 s. At 0.04 s the 32 black frames last
        // 1.28 s and each 16-frame set lasts 0.64 s.
        animationWhiteSquare = new Animation<TextureRegion>(0.03f, regionWhiteSquare);
        animationBlackSquare = new Animation<TextureRegion>(0.04f, regionBlackSquare);
        animationGBSquare = new Animation<TextureRegion>(0.04f, regionGBSquare);
        animationRBSquare = new Animation<TextureRegion>(0.04f, regionRBSquare);
        animationRGSquare = new Animation<TextureRegion>(0.04f, regionRGSquare);


        // Turns a drag into at most one swipe per touch; x and y arrive in the board's local
        // coordinates.
        addListener(new ClickListener() {

            // An empty override, so ClickListener's own touch-up handling, which tracks clicks,
            // does not run.
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            }

            // Records where the touch started and re-arms the swipe. Returning true makes scene2d
            // deliver the following drag events to this listener.
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                listenerFlag = 0;
                oldX = x;
                oldY = y;
                return true;
            }

            // Example: a drag from (100, 100) to (130, 110) passes the 20-pixel threshold on x, x
            // is the longer axis and x grew, so the board swipes right. A drag under 21 px on both
            // axes does nothing yet and is tested again on the next drag event.
            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // Проверка, не слишком ли коротким и не просто ли движением?
                // While the last swipe's delayed removal is pending (an action on the board), the
                // grid and toRemove are still that swipe's, so the drag waits until it has run.
                if (listenerFlag == 0 && !hasActions() && (Math.abs(oldX - x) > 20 || Math.abs(oldY - y) > 20)) {
                    // The longer axis wins. scene2d y grows upward and row 0 is the top row, so an
                    // upward drag (y > oldY) packs squares toward row 0 with totop.
                    if (Math.abs(oldX - x) > Math.abs(oldY - y)) {
                        if (x > oldX)
                            moveSquares(direction.toright);
                        else
                            moveSquares(direction.toleft);
                    } else if (y > oldY)
                        moveSquares(direction.totop);
                    else
                        moveSquares(direction.tobottom);
                    // Blocks further swipes from this touch even if the finger keeps moving.
                    listenerFlag = 1;
                    //если потерпел поражение
                    if(getChildren().size>=35){

                        if(!isCanMove())
                            setFinish();
                    }
                }

            }

        });
//-----------------------------------------------------------------------------------------
        setTouchable(Touchable.enabled);

        // Both starting squares spawn while pass is 0, so their codes are 1 to 3.
        if (!resume) {
            addSquare();
            addSquare();
        }
    }

    /**
     * Ends the game. On Android the best score is submitted if it beats the one already submitted;
     * then the GameScreen saves preferences and shows the finish view with this board's score. The
     * casts require the game's current screen to be a GameScreen.
     */
    public void setFinish() {
        // submittedScore changes only when submitScore returns true. After a failed submission
        // topScore still exceeds it, so the next finish tries again.
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            //if better score achieved update on newScore
            if (GetWhite.topScore > GetWhite.submittedScore) {
                // try to submit new score
                if (GetWhite.iServices.submitScore(GetWhite.topScore)) {
                    // Recorded so the same score is not sent again on a later finish.
                    GetWhite.submittedScore = GetWhite.topScore;
                }
            }
        }
        ((GameScreen)game.getScreen()).savePrefs();
        ((GameScreen)game.getScreen()).showFinish(scoreTotal);


    }

    /**
     * Spawns one square with a random code in a random free cell, growing from nothing, and
     * records its child index in the grid. At least one cell must be free, because the search
     * below ends only on a free cell.
     */
    public void addSquare() {
        //  координаты свободной клетки
        int x = MathUtils.random(0, 5);
        int y = MathUtils.random(0, 5);
        // Keeps drawing random cells until isFree finds one holding -1; on a nearly full board
        // this may take many draws.
        while (!isFree(x, y)) {
            x = MathUtils.random(0, 5);
            y = MathUtils.random(0, 5);
        }
        boolean multi = pass >= 4; // после нескольких ходов допускаются смешанные цвета
        int color;
        if (multi) {
            color = MathUtils.random(1, 6);
        } else {
            color = MathUtils.random(1, 3);
        }
        // Only reachable once multi is on. A roll above 3 gets a second roll: 1 to 3 is kept, and
        // 4 to 6 becomes 10, 20 or 30. A spawned code is then 1–3 with probability 3/4 and
        // 10/20/30 with 1/4. Example: rolls 5 then 6 give (6 - 3) * 10 = 30.
        if (color > 3) {
            color = MathUtils.random(1, 6);
            if (color > 3)
                color = (color - 3) * 10;
        }
        square = new Square(x, y, color);

        //новый квадрат появляется из нулевого масштаба
        square.setOrigin(35.0f, 35.0f);
        // The scale is set to 0 at once. after waits for that action to finish before the square
        // grows to full size over 0.05 s, so it never shows at full size first.
        square.addAction(Actions.scaleTo(0.0f, 0.0f, 0.0f));
        square.addAction(Actions.after(Actions.scaleTo(1.0f, 1.0f, 0.05f)));
        // addActor appends, so the new square's child index is size - 1, the value stored next.
        this.addActor(square);

        //добавляем ссылку в массив индексов квадратов
        squares[x][y] = getChildren().size - 1;

    }

    /**
     * Places a square of code c at cell (x, y) with no spawn animation and stores its index the
     * same way addSquare does; setSquares is its caller.
     */
    private void addSquare(int x, int y, int c) {
        square = new Square(x, y, c);
        square.setOrigin(35.0f, 35.0f);
        addActor(square);
        squares[x][y] = getChildren().size - 1;
    }

    //проверка, может ли дальнейшее движение. Если нет, финиш
    boolean isCanMove() {
        // Returns true as soon as any adjacent pair has an empty cell or could merge under the
        // rules moveSquares uses. Those rules are: equal codes from 1 to 999 or from 100000 to
        // 99999999; two different codes both from 1000 to 9999; or codes summing to 33000, 51000
        // or 42000. This first loop tests pairs within each row, (j - 1, i) and (j, i). Any empty
        // cell yields true, since every cell belongs to some pair.
        for (int i = 0; i < 6; i++)
            for (int j = 1; j < 6; j++) {
                //an empty square still allows a move
                if ((squares[j][i] >= 0 && squares[j - 1][i] >= 0)) {
                    //equal colors that can still be merged
                    if ((((Square) (getChildren().get(squares[j][i]))).getSquareColor() == ((Square) (getChildren().get(squares[j - 1][i]))).getSquareColor() && ((Square) (getChildren().get(squares[j][i]))).getSquareColor() < 1000 && ((Square) (getChildren().get(squares[j][i]))).getSquareColor() > 0)
                            || ((Square) (getChildren().get(squares[j - 1][i]))).getSquareColor() == ((Square) (getChildren().get(squares[j][i]))).getSquareColor() && ((Square) (getChildren().get(squares[j - 1][i]))).getSquareColor() < 100000000 && ((Square) (getChildren().get(squares[j - 1][i]))).getSquareColor() >= 100000)
                        return true;
                    //all the fruits scenario
                    if (((Square) (getChildren().get(squares[j][i]))).getSquareColor() != ((Square) (getChildren().get(squares[j - 1][i]))).getSquareColor() && ((Square) (getChildren().get(squares[j][i]))).getSquareColor() > 999 && ((Square) (getChildren().get(squares[j - 1][i]))).getSquareColor() > 999 && ((Square) (getChildren().get(squares[j][i]))).getSquareColor() < 10000 && ((Square) (getChildren().get(squares[j - 1][i]))).getSquareColor() < 10000)
                        return true;
                    //additional rules by color sum
                    if (((Square) (getChildren().get(squares[j][i]))).getSquareColor() + ((Square) (getChildren().get(squares[j - 1][i]))).getSquareColor() == 33000)
                        return true;
                    // Sum rules: for example 30000 + 3000 = 33000, 50000 + 1000 = 51000 and 40000
                    // + 2000 = 42000.
                    if (((Square) (getChildren().get(squares[j][i]))).getSquareColor() + ((Square) (getChildren().get(squares[j - 1][i]))).getSquareColor() == 51000)
                        return true;
                    if (((Square) (getChildren().get(squares[j][i]))).getSquareColor() + ((Square) (getChildren().get(squares[j - 1][i]))).getSquareColor() == 42000)
                        return true;
                } else
                    return true;
            }

        // Second loop: the same tests on vertical pairs (i, j - 1) and (i, j) in each column.
        for (int i = 0; i < 6; i++)
            for (int j = 1; j < 6; j++) {
                //an empty square still allows a move
                if ((squares[i][j] >= 0 && squares[i][j - 1] >= 0)) {
                    //equal colors that can still be merged
                    if ((((Square) (getChildren().get(squares[i][j]))).getSquareColor() == ((Square) (getChildren().get(squares[i][j - 1]))).getSquareColor() && ((Square) (getChildren().get(squares[i][j]))).getSquareColor() < 1000 && ((Square) (getChildren().get(squares[i][j]))).getSquareColor() > 0)
                            || ((Square) (getChildren().get(squares[i][j - 1]))).getSquareColor() == ((Square) (getChildren().get(squares[i][j]))).getSquareColor() && ((Square) (getChildren().get(squares[i][j - 1]))).getSquareColor() < 100000000 && ((Square) (getChildren().get(squares[i][j - 1]))).getSquareColor() >= 100000)
                        return true;
                    //all the fruits scenario
                    if (((Square) (getChildren().get(squares[i][j]))).getSquareColor() != ((Square) (getChildren().get(squares[i][j - 1]))).getSquareColor() && ((Square) (getChildren().get(squares[i][j]))).getSquareColor() > 999 && ((Square) (getChildren().get(squares[i][j - 1]))).getSquareColor() > 999 && ((Square) (getChildren().get(squares[i][j]))).getSquareColor() < 10000 && ((Square) (getChildren().get(squares[i][j - 1]))).getSquareColor() < 10000)
                        return true;
                    //additional rules by color sum
                    if (((Square) (getChildren().get(squares[i][j]))).getSquareColor() + ((Square) (getChildren().get(squares[i][j - 1]))).getSquareColor() == 33000)
                        return true;
                    if (((Square) (getChildren().get(squares[i][j]))).getSquareColor() + ((Square) (getChildren().get(squares[i][j - 1]))).getSquareColor() == 51000)
                        return true;
                    if (((Square) (getChildren().get(squares[i][j]))).getSquareColor() + ((Square) (getChildren().get(squares[i][j - 1]))).getSquareColor() == 42000)
                        return true;
                } else
                    return true;
            }
        // Reached only when all 36 cells are filled and no adjacent pair can merge.
        return false;
    }

    /**
     * Performs one swipe. For each row (left or right) or column (up or down) it runs three
     * phases: pack squares toward the target edge, merge adjacent pairs starting from that edge,
     * then pack again to close the gaps that merges left. Grid indices change at once, while
     * motion, recolouring, bumps and score popups are queued as actions. Merged-away squares stay
     * children until the delayed removeSquares.
     */
    private void moveSquares(direction d) {
        pass++;
        // Next free slot in toRemove. It is shared by every row or column of this swipe, so their
        // entries accumulate.
        int removepos = 0;
        if (d == direction.toright)
            for (int y = 0; y < 6; y++) {
                // Phase 1 for right: scanning from column 5 leftward, each empty cell pulls in the
                // nearest square to its left. Example: [A, _, B, _, _, _] becomes [_, _, _, _, A,
                // B].
                for (int x = 5; x > 0; x--) {
                    if (squares[x][y] < 0)
                        for (int i = x - 1; i > -1; i--) {
                            if (squares[i][y] >= 0) {

                                squares[x][y] = squares[i][y];
                                squares[i][y] = -1;
                                // Target of cell (x, y): x * Square.SIZE across and (5 - y) *
                                // Square.SIZE up, so row 0 sits at the top. getIndexOf later
                                // matches actors against exactly these coordinates.
                                getChildren().get(squares[x][y]).addAction(Actions.moveTo(x * Square.SIZE, (5 - y) * Square.SIZE, DURATION_MOVE, INTERPOLATION_MOVE));
                                moved = true;
                                break;
                            }
                        }
                }
                //combine
                for (int x = 5; x > 0; x--) {
                    // Phase 2: compares the square in cell x with the one behind it in x - 1. On a
                    // merge, the one behind slides into x and the one already at x is queued for
                    // removal.
                    if (squares[x][y] >= 0 && squares[x - 1][y] >= 0) {
                        // These are the codes from before this swipe, since every code change is
                        // queued to run after the slide.
                        int current = ((Square) (getChildren().get(squares[x][y]))).getSquareColor();
                        int nxt = ((Square) (getChildren().get(squares[x - 1][y]))).getSquareColor();
                        //if the same color
                        if ((current == nxt && current < 1000 && current > 0) || (current == nxt && current < 100000000 && current >= 100000)) {
                            // remove that element
                            toRemove[removepos] = squares[x][y];
                            removepos++;
                            // Tier by the digit count of the merged code. Example: two 3s give
                            // SCORE_X = 1, two 20s give SCORE_XX = 10, and two 100000s give
                            // SCORE_XXXXXX = 500.
                            if (nxt > 0 && nxt < 10) {
                                scoreLocal = SCORE_X;
                            } else if (nxt >= 10 && nxt < 100) {
                                scoreLocal = SCORE_XX;
                            } else if (nxt >= 100 && nxt < 1000) {
                                scoreLocal = SCORE_XXX;
                            } else if (nxt >= 1000 && nxt < 10000) {
                                scoreLocal = SCORE_XXXX;
                            } else if (nxt >= 10000 && nxt < 100000) {
                                scoreLocal = SCORE_XXXXX;
                            } else if (nxt >= 100000 && nxt < 1000000) {
                                scoreLocal = SCORE_XXXXXX;
                            } else if (nxt >= 1000000 && nxt < 10000000) {
                                scoreLocal = SCORE_XXXXXXX;
                            } else if (nxt == 10000000) {
                                scoreLocal = SCORE_XXXXXXXX;
                            } else if (nxt == 100000000) {
                                scoreLocal = SCORE_XXXXXXXXX;
                            }
                            // One more merge in this swipe; the end-of-swipe bonus depends on this
                            // count.
                            serieMultiplier++;
                            // The square behind takes over cell x and its old cell becomes empty.
                            // The square that was at x keeps its position, but only toRemove still
                            // refers to it.
                            squares[x][y] = squares[x - 1][y];
                            squares[x - 1][y] = -1;
                            // Copies for the anonymous actions below, which can capture only
                            // effectively final locals.
                            final int cellX = x, cellY = y, scoreLoc = scoreLocal;
                            // Sequence on the moving square: slide into cell x, multiply its code
                            // by 10 (20 becomes 200), bump its scale, then have the GameScreen
                            // show the points at this cell.
                            getChildren().get(squares[x][y]).addAction(
                                    Actions.sequence(
                                            Actions.moveTo(x * Square.SIZE, (5 - y) * Square.SIZE, DURATION_MOVE, INTERPOLATION_MOVE),
                                            new Action() {
                                                @Override
                                                public boolean act(float delta) {

                                                    ((Square) (getActor())).setSquareColor(((Square) (getActor())).getSquareColor() * 10);
                                                    return true;
                                                }
                                            },
                                            Actions.scaleTo(SCALE_IN, SCALE_IN, DURATION_IN),
                                            Actions.scaleTo(1.0f, 1.0f, DURATION_OUT),
                                            new Action() {
                                                @Override
                                                public boolean act(float delta) {
                                                    ((GameScreen) game.getScreen()).showScore(cellX, cellY, scoreLoc);
                                                    return true;
                                                }
                                            }
                                    ));
                            moved = true;
                            // Steps past the cell just emptied so the merged square is not paired
                            // again in this swipe. With the loop's own x--, the next pair checked
                            // is x - 2 and x - 3.
                            if (x > 0) {
                                x--;
                            } else
                                break;

                        }
                        //all the fruits scenario
                        else if (current != nxt && current > 999 && nxt > 999 && current < 10000 && nxt < 10000) {
                            // Two different codes both between 1000 and 9999 merge into one whose
                            // code is ten times their sum. This scores SCORE_XXXX whatever the
                            // codes are.
                            toRemove[removepos] = squares[x][y];
                            removepos++;
                            scoreLocal = SCORE_XXXX;
                            serieMultiplier++;
                            squares[x][y] = squares[x - 1][y];
                            squares[x - 1][y] = -1;
                            final int cellX = x, cellY = y, scoreLoc = scoreLocal;
                            // Example: 1000 and 2000 give (1000 + 2000) * 10 = 30000; 1000 and
                            // 3000 give 40000; 2000 and 3000 give 50000.
                            final int mergedColor = (current + nxt) * 10;
                            getChildren().get(squares[x][y]).addAction(
                                    Actions.sequence(
                                            Actions.moveTo(x * Square.SIZE, (5 - y) * Square.SIZE, DURATION_MOVE, INTERPOLATION_MOVE),
                                            new Action() {
                                                @Override
                                                public boolean act(float delta) {
                                                   ((Square) (getActor())).setSquareColor(mergedColor);
                                                    return true;
                                                }
                                            },
                                            Actions.scaleTo(SCALE_IN, SCALE_IN, DURATION_IN),
                                            Actions.scaleTo(1.0f, 1.0f, DURATION_OUT),
                                            new Action() {
                                                @Override
                                                public boolean act(float delta) {
                                                    ((GameScreen) game.getScreen()).showScore(cellX, cellY, scoreLoc);
                                                    return true;
                                                }
                                            }
                                    ));

                            moved = true;
                            if (x > 0) {
                                x--;
                            } else
                                break;
                        } //additional rules by color sum
                        else if (current + nxt == 33000 || current + nxt == 51000 || current + nxt == 42000) {
                            // A pair whose codes add to 33000, 51000 or 42000 merges into the
                            // fixed code 100000 and scores SCORE_XXXXX. From 100000 upward, equal
                            // codes merge by the first rule, ×10 each time, up to 100000000, which
                            // can no longer merge.
                            toRemove[removepos] = squares[x][y];
                            removepos++;
                            scoreLocal = SCORE_XXXXX;
                            serieMultiplier++;
                            squares[x][y] = squares[x - 1][y];
                            squares[x - 1][y] = -1;
                            final int cellX = x, cellY = y, scoreLoc = scoreLocal;
                            getChildren().get(squares[x][y]).addAction(
                                    Actions.sequence(
                                            Actions.moveTo(x * Square.SIZE, (5 - y) * Square.SIZE, DURATION_MOVE, INTERPOLATION_MOVE),
                                            new Action() {
                                                @Override
                                                public boolean act(float delta) {

                                                    ((Square) (getActor())).setSquareColor(100000);
                                                    return true;
                                                }
                                            },
                                            Actions.scaleTo(SCALE_IN, SCALE_IN, DURATION_IN),
                                            Actions.scaleTo(1.0f, 1.0f, DURATION_OUT),
                                            new Action() {
                                                @Override
                                                public boolean act(float delta) {
                                                    ((GameScreen) game.getScreen()).showScore(cellX, cellY, scoreLoc);
                                                    return true;
                                                }
                                            }
                                    ));
                            moved = true;
                            if (x > 0) {
                                x--;
                            } else
                                break;
                        }
                    }
                }

                // Phase 3 repeats phase 1 to close the gaps left by merges. Example: [_, _, 2, 2,
                // 1, 1] merges at columns 5 and 3, leaving [_, _, _, 2, _, 1] in the grid. This
                // pass then pulls the 2 into column 4, and the actions later turn the codes into
                // 20 and 10.
                for (int x = 5; x > 0; x--) {
                    if (squares[x][y] < 0)
                        for (int i = x - 1; i > -1; i--) {
                            if (squares[i][y] >= 0) {
                                squares[x][y] = squares[i][y];
                                squares[i][y] = -1;
                                getChildren().get(squares[x][y]).addAction(Actions.moveTo(x * Square.SIZE, (5 - y) * Square.SIZE, DURATION_MOVE, INTERPOLATION_MOVE));
                                moved = true;
                                break;
                            }
                        }
                }
            }

        // Moving left mirrors moving right: packing fills column 0 first from the right, and each
        // merge pulls the square at x + 1 into x.
        if (d == direction.toleft)
            for (int y = 0; y < 6; y++) {
                for (int x = 0; x < 5; x++) {
                    if (squares[x][y] < 0)
                        for (int i = x + 1; i < 6; i++) {
                            if (squares[i][y] >= 0) {
                                squares[x][y] = squares[i][y];
                                squares[i][y] = -1;
                                getChildren().get(squares[x][y]).addAction(Actions.moveTo(x * Square.SIZE, (5 - y) * Square.SIZE, DURATION_MOVE, INTERPOLATION_MOVE));
                                moved = true;
                                break;
                            }
                        }
                }
                //combine
                for (int x = 0; x < 5; x++) {
                    // Pairs are taken from column 0 rightward, so the pair nearest the edge merges
                    // first. Example: [2, 2, 2, _, _, _] merges columns 0 and 1 and leaves the
                    // third 2, which phase 3 moves to column 1.
                    if (squares[x][y] >= 0 && squares[x + 1][y] >= 0) {
                        int current = ((Square) (getChildren().get(squares[x][y]))).getSquareColor();
                        int nxt = ((Square) (getChildren().get(squares[x + 1][y]))).getSquareColor();
                        //if the same color
                        if ((current == nxt && current < 1000 && current > 0) || (current == nxt && current < 100000000 && current >= 100000)) {
                            // remove that element
                            toRemove[removepos] = squares[x][y];
                            removepos++;
                            if (nxt > 0 && nxt < 10) {
                                scoreLocal = SCORE_X;
                            } else if (nxt >= 10 && nxt < 100) {
                                scoreLocal = SCORE_XX;
                            } else if (nxt >= 100 && nxt < 1000) {
                                scoreLocal = SCORE_XXX;
                            } else if (nxt >= 1000 && nxt < 10000) {
                                scoreLocal = SCORE_XXXX;
                            } else if (nxt >= 10000 && nxt < 100000) {
                                scoreLocal = SCORE_XXXXX;
                            } else if (nxt >= 100000 && nxt < 1000000) {
                                scoreLocal = SCORE_XXXXXX;
                            } else if (nxt >= 1000000 && nxt < 10000000) {
                                scoreLocal = SCORE_XXXXXXX;
                            } else if (nxt == 10000000) {
                                scoreLocal = SCORE_XXXXXXXX;
                            } else if (nxt == 100000000) {
                                scoreLocal = SCORE_XXXXXXXXX;
                            }
                            serieMultiplier++;
                            squares[x][y] = squares[x + 1][y];
                            squares[x + 1][y] = -1;
                            final int cellX = x, cellY = y, scoreLoc = scoreLocal;
                            getChildren().get(squares[x][y]).addAction(
                                    Actions.sequence(
                                            Actions.moveTo(x * Square.SIZE, (5 - y) * Square.SIZE, DURATION_MOVE, INTERPOLATION_MOVE),
                                            new Action() {
                                                @Override
                                                public boolean act(float delta) {

                                                    ((Square) (getActor())).setSquareColor(((Square) (getActor())).getSquareColor() * 10);
                                                    return true;
                                                }
                                            },
                                            Actions.scaleTo(SCALE_IN, SCALE_IN, DURATION_IN),
                                            Actions.scaleTo(1.0f, 1.0f, DURATION_OUT),
                                            new Action() {
                                                @Override
                                                public boolean act(float delta) {
                                                    ((GameScreen) game.getScreen()).showScore(cellX, cellY, scoreLoc);
                                                    return true;
                                                }
                                            }
                                    ));
                            moved = true;
                            // Mirror of the rightward skip: the next pair checked is x + 2 and x +
                            // 3.
                            if (x < 5) {
                                x++;
                            } else
                                break;
                        }
                        //all the fruits scenario
                        else if (current != nxt && current > 999 && nxt > 999 && current < 10000 && nxt < 10000) {
                            toRemove[removepos] = squares[x][y];
                            removepos++;
                            scoreLocal = SCORE_XXXX;
                            serieMultiplier++;
                            squares[x][y] = squares[x + 1][y];
                            squares[x + 1][y] = -1;
                            final int cellX = x, cellY = y, scoreLoc = scoreLocal;
                            final int mergedColor = (current + nxt) * 10;
                            getChildren().get(squares[x][y]).addAction(
                                    Actions.sequence(
                                            Actions.moveTo(x * Square.SIZE, (5 - y) * Square.SIZE, DURATION_MOVE, INTERPOLATION_MOVE),
                                            new Action() {
                                                @Override
                                                public boolean act(float delta) {
                                                   ((Square) (getActor())).setSquareColor(mergedColor);
                                                    return true;
                                                }
                                            },
                                            Actions.scaleTo(SCALE_IN, SCALE_IN, DURATION_IN),
                                            Actions.scaleTo(1.0f, 1.0f, DURATION_OUT),
                                            new Action() {
                                                @Override
                                                public boolean act(float delta) {
                                                    ((GameScreen) game.getScreen()).showScore(cellX, cellY, scoreLoc);
                                                    return true;
                                                }
                                            }
                                    ));

                            moved = true;
                            if (x < 5) {
                                x++;
                            } else
                                break;
                        } //additional rules by color sum
                        else if (current + nxt == 33000 || current + nxt == 51000 || current + nxt == 42000) {
                            // The same sum rule as moving right; the square from x + 1 becomes
                            // 100000 after its slide.
                            toRemove[removepos] = squares[x][y];
                            removepos++;
                            scoreLocal = SCORE_XXXXX;
                            serieMultiplier++;
                            squares[x][y] = squares[x + 1][y];
                            squares[x + 1][y] = -1;
                            final int cellX = x, cellY = y, scoreLoc = scoreLocal;
                            getChildren().get(squares[x][y]).addAction(
                                    Actions.sequence(
                                            Actions.moveTo(x * Square.SIZE, (5 - y) * Square.SIZE, DURATION_MOVE, INTERPOLATION_MOVE),
                                            new Action() {
                                                @Override
                                                public boolean act(float delta) {

                                                    ((Square) (getActor())).setSquareColor(100000);
                                                    return true;
                                                }
                                            },
                                            Actions.scaleTo(SCALE_IN, SCALE_IN, DURATION_IN),
                                            Actions.scaleTo(1.0f, 1.0f, DURATION_OUT),
                                            new Action() {
                                                @Override
                                                public boolean act(float delta) {
                                                    ((GameScreen) game.getScreen()).showScore(cellX, cellY, scoreLoc);
                                                    return true;
                                                }
                                            }
                                    ));
                            moved = true;
                            if (x < 5) {
                                x++;
                            } else
                                break;
                        }

                    }
                }
                //phase 3
                for (int x = 0; x < 5; x++) {
                    // Phase 3 for left: closes merge gaps toward column 0.
                    if (squares[x][y] < 0)
                        for (int i = x + 1; i < 6; i++) {
                            if (squares[i][y] >= 0) {
                                squares[x][y] = squares[i][y];
                                squares[i][y] = -1;
                                getChildren().get(squares[x][y]).addAction(Actions.moveTo(x * Square.SIZE, (5 - y) * Square.SIZE, DURATION_MOVE, INTERPOLATION_MOVE));
                                moved = true;
                                break;
                            }
                        }
                }
            }
        // Moving up works column by column, packing toward row 0, the top row, and merging the
        // square at y + 1 into y.
        if (d == direction.totop)
            for (int x = 0; x < 6; x++) {
                for (int y = 0; y < 5; y++) {
                    if (squares[x][y] < 0)
                        for (int i = y + 1; i < 6; i++) {
                            if (squares[x][i] >= 0) {
                                squares[x][y] = squares[x][i];
                                squares[x][i] = -1;
                                getChildren().get(squares[x][y]).addAction(Actions.moveTo(x * Square.SIZE, (5 - y) * Square.SIZE, DURATION_MOVE, INTERPOLATION_MOVE));
                                moved = true;
                                break;
                            }
                        }
                }
                //2phase
                for (int y = 0; y < 5; y++) {
                    // The same three merge rules as the horizontal cases, applied to vertical
                    // pairs (y, y + 1) from the top row down.
                    if (squares[x][y] >= 0 && squares[x][y + 1] >= 0) {
                        int current = ((Square) (getChildren().get(squares[x][y]))).getSquareColor();
                        int nxt = ((Square) (getChildren().get(squares[x][y + 1]))).getSquareColor();
                        //if the same color
                        if ((current == nxt && current < 1000 && current > 0) || (current == nxt && current < 100000000 && current >= 100000)) {
                            // remove that element
                            toRemove[removepos] = squares[x][y];
                            removepos++;
                            if (nxt > 0 && nxt < 10) {
                                scoreLocal = SCORE_X;
                            } else if (nxt >= 10 && nxt < 100) {
                                scoreLocal = SCORE_XX;
                            } else if (nxt >= 100 && nxt < 1000) {
                                scoreLocal = SCORE_XXX;
                            } else if (nxt >= 1000 && nxt < 10000) {
                                scoreLocal = SCORE_XXXX;
                            } else if (nxt >= 10000 && nxt < 100000) {
                                scoreLocal = SCORE_XXXXX;
                            } else if (nxt >= 100000 && nxt < 1000000) {
                                scoreLocal = SCORE_XXXXXX;
                            } else if (nxt >= 1000000 && nxt < 10000000) {
                                scoreLocal = SCORE_XXXXXXX;
                            } else if (nxt == 10000000) {
                                scoreLocal = SCORE_XXXXXXXX;
                            } else if (nxt == 100000000) {
                                scoreLocal = SCORE_XXXXXXXXX;
                            }
                            serieMultiplier++;
                            squares[x][y] = squares[x][y + 1];
                            squares[x][y + 1] = -1;
                            final int cellX = x, cellY = y, scoreLoc = scoreLocal;
                            getChildren().get(squares[x][y]).addAction(
                                    Actions.sequence(
                                            Actions.moveTo(x * Square.SIZE, (5 - y) * Square.SIZE, DURATION_MOVE, INTERPOLATION_MOVE),
                                            new Action() {
                                                @Override
                                                public boolean act(float delta) {

                                                    ((Square) (getActor())).setSquareColor(((Square) (getActor())).getSquareColor() * 10);
                                                    return true;
                                                }
                                            },
                                            Actions.scaleTo(SCALE_IN, SCALE_IN, DURATION_IN),
                                            Actions.scaleTo(1.0f, 1.0f, DURATION_OUT),
                                            new Action() {
                                                @Override
                                                public boolean act(float delta) {
                                                    ((GameScreen) game.getScreen()).showScore(cellX, cellY, scoreLoc);
                                                    return true;
                                                }
                                            }
                                    ));
                            moved = true;
                            // Skips the emptied row y + 1 so the merged square is not paired again
                            // in this swipe.
                            if (y < 5) {
                                y++;
                            } else
                                break;
                        }
                        //all the fruits scenario
                        else if (current != nxt && current > 999 && nxt > 999 && current < 10000 && nxt < 10000) {
                            toRemove[removepos] = squares[x][y];
                            removepos++;
                            scoreLocal = SCORE_XXXX;
                            serieMultiplier++;
                            squares[x][y] = squares[x][y + 1];
                            squares[x][y + 1] = -1;
                            final int cellX = x, cellY = y, scoreLoc = scoreLocal;
                            final int mergedColor = (current + nxt) * 10;
                            getChildren().get(squares[x][y]).addAction(
                                    Actions.sequence(
                                            Actions.moveTo(x * Square.SIZE, (5 - y) * Square.SIZE, DURATION_MOVE, INTERPOLATION_MOVE),
                                            new Action() {
                                                @Override
                                                public boolean act(float delta) {
                                                   ((Square) (getActor())).setSquareColor(mergedColor);
                                                    return true;
                                                }
                                            },
                                            Actions.scaleTo(SCALE_IN, SCALE_IN, DURATION_IN),
                                            Actions.scaleTo(1.0f, 1.0f, DURATION_OUT),
                                            new Action() {
                                                @Override
                                                public boolean act(float delta) {
                                                    ((GameScreen) game.getScreen()).showScore(cellX, cellY, scoreLoc);
                                                    return true;
                                                }
                                            }
                                    ));

                            moved = true;
                            if (y < 5) {
                                y++;
                            } else
                                break;
                        } //additional rules by color sum
                        else if (current + nxt == 33000 || current + nxt == 51000 || current + nxt == 42000) {
                            // Sum-rule merge in a column; the square from y + 1 becomes 100000.
                            toRemove[removepos] = squares[x][y];
                            removepos++;
                            scoreLocal = SCORE_XXXXX;
                            serieMultiplier++;
                            squares[x][y] = squares[x][y + 1];
                            squares[x][y + 1] = -1;
                            final int cellX = x, cellY = y, scoreLoc = scoreLocal;
                            getChildren().get(squares[x][y]).addAction(
                                    Actions.sequence(
                                            Actions.moveTo(x * Square.SIZE, (5 - y) * Square.SIZE, DURATION_MOVE, INTERPOLATION_MOVE),
                                            new Action() {
                                                @Override
                                                public boolean act(float delta) {

                                                    ((Square) (getActor())).setSquareColor(100000);
                                                    return true;
                                                }
                                            },
                                            Actions.scaleTo(SCALE_IN, SCALE_IN, DURATION_IN),
                                            Actions.scaleTo(1.0f, 1.0f, DURATION_OUT),
                                            new Action() {
                                                @Override
                                                public boolean act(float delta) {
                                                    ((GameScreen) game.getScreen()).showScore(cellX, cellY, scoreLoc);
                                                    return true;
                                                }
                                            }
                                    ));
                            moved = true;
                            if (y < 5) {
                                y++;
                            } else
                                break;
                        }
                    }
                }
                //phase 3
                for (int y = 0; y < 5; y++) {
                    // Phase 3 for up: closes merge gaps toward row 0.
                    if (squares[x][y] < 0)
                        for (int i = y + 1; i < 6; i++) {
                            if (squares[x][i] >= 0) {
                                squares[x][y] = squares[x][i];
                                squares[x][i] = -1;
                                getChildren().get(squares[x][y]).addAction(Actions.moveTo(x * Square.SIZE, (5 - y) * Square.SIZE, DURATION_MOVE, INTERPOLATION_MOVE));
                                moved = true;
                                break;
                            }
                        }
                }
            }
        // Moving down mirrors moving up: packing fills row 5, the bottom row, first, and each
        // square at y - 1 merges into y.
        if (d == direction.tobottom)
            for (int x = 0; x < 6; x++) {
                for (int y = 5; y > 0; y--) {
                    if (squares[x][y] < 0)
                        for (int i = y - 1; i > -1; i--) {
                            if (squares[x][i] >= 0) {
                                squares[x][y] = squares[x][i];
                                squares[x][i] = -1;
                                getChildren().get(squares[x][y]).addAction(Actions.moveTo(x * Square.SIZE, (5 - y) * Square.SIZE, DURATION_MOVE, INTERPOLATION_MOVE));
                                moved = true;
                                break;
                            }
                        }
                }
                //2phase
                for (int y = 5; y > 0; y--) {
                    // Pairs are taken from row 5 upward, so the pair nearest the bottom edge
                    // merges first.
                    if (squares[x][y] >= 0 && squares[x][y - 1] >= 0) {
                        int current = ((Square) (getChildren().get(squares[x][y]))).getSquareColor();
                        int nxt = ((Square) (getChildren().get(squares[x][y - 1]))).getSquareColor();
                        //if the same color
                        if ((current == nxt && current < 1000 && current > 0) || (current == nxt && current < 100000000 && current >= 100000)) {
                            // remove that element
                            toRemove[removepos] = squares[x][y];
                            removepos++;
                            if (nxt > 0 && nxt < 10) {
                                scoreLocal = SCORE_X;
                            } else if (nxt >= 10 && nxt < 100) {
                                scoreLocal = SCORE_XX;
                            } else if (nxt >= 100 && nxt < 1000) {
                                scoreLocal = SCORE_XXX;
                            } else if (nxt >= 1000 && nxt < 10000) {
                                scoreLocal = SCORE_XXXX;
                            } else if (nxt >= 10000 && nxt < 100000) {
                                scoreLocal = SCORE_XXXXX;
                            } else if (nxt >= 100000 && nxt < 1000000) {
                                scoreLocal = SCORE_XXXXXX;
                            } else if (nxt >= 1000000 && nxt < 10000000) {
                                scoreLocal = SCORE_XXXXXXX;
                            } else if (nxt == 10000000) {
                                scoreLocal = SCORE_XXXXXXXX;
                            } else if (nxt == 100000000) {
                                scoreLocal = SCORE_XXXXXXXXX;
                            }
                            serieMultiplier++;
                            squares[x][y] = squares[x][y - 1];
                            squares[x][y - 1] = -1;
                            final int cellX = x, cellY = y, scoreLoc = scoreLocal;
                            getChildren().get(squares[x][y]).addAction(
                                    Actions.sequence(
                                            Actions.moveTo(x * Square.SIZE, (5 - y) * Square.SIZE, DURATION_MOVE, INTERPOLATION_MOVE),
                                            new Action() {
                                                @Override
                                                public boolean act(float delta) {

                                                    ((Square) (getActor())).setSquareColor(((Square) (getActor())).getSquareColor() * 10);
                                                    return true;
                                                }
                                            },
                                            Actions.scaleTo(SCALE_IN, SCALE_IN, DURATION_IN),
                                            Actions.scaleTo(1.0f, 1.0f, DURATION_OUT),
                                            new Action() {
                                                @Override
                                                public boolean act(float delta) {
                                                    ((GameScreen) game.getScreen()).showScore(cellX, cellY, scoreLoc);
                                                    return true;
                                                }
                                            }
                                    ));
                            moved = true;
                            // Skips the emptied row y - 1 so the merged square is not paired
                            // again.
                            if (y > 0) {
                                y--;
                            } else
                                break;
                        }
                        //all the fruits scenario
                        else if (current != nxt && current > 999 && nxt > 999 && current < 10000 && nxt < 10000) {
                            toRemove[removepos] = squares[x][y];
                            removepos++;
                            scoreLocal = SCORE_XXXX;
                            serieMultiplier++;
                            squares[x][y] = squares[x][y - 1];
                            squares[x][y - 1] = -1;
                            final int cellX = x, cellY = y, scoreLoc = scoreLocal;
                            final int mergedColor = (current + nxt) * 10;
                            getChildren().get(squares[x][y]).addAction(
                                    Actions.sequence(
                                            Actions.moveTo(x * Square.SIZE, (5 - y) * Square.SIZE, DURATION_MOVE, INTERPOLATION_MOVE),
                                            new Action() {
                                                @Override
                                                public boolean act(float delta) {
                                                   ((Square) (getActor())).setSquareColor(mergedColor);
                                                    return true;
                                                }
                                            },
                                            Actions.scaleTo(SCALE_IN, SCALE_IN, DURATION_IN),
                                            Actions.scaleTo(1.0f, 1.0f, DURATION_OUT),
                                            new Action() {
                                                @Override
                                                public boolean act(float delta) {
                                                    ((GameScreen) game.getScreen()).showScore(cellX, cellY, scoreLoc);
                                                    return true;
                                                }
                                            }
                                    ));

                            moved = true;
                            if (y > 0) {
                                y--;
                            } else
                                break;
                        } //additional rules by color sum
                        else if (current + nxt == 33000 || current + nxt == 51000 || current + nxt == 42000) {
                            toRemove[removepos] = squares[x][y];
                            removepos++;
                            scoreLocal = SCORE_XXXXX;
                            serieMultiplier++;
                            squares[x][y] = squares[x][y - 1];
                            squares[x][y - 1] = -1;
                            final int cellX = x, cellY = y, scoreLoc = scoreLocal;
                            getChildren().get(squares[x][y]).addAction(
                                    Actions.sequence(
                                            Actions.moveTo(x * Square.SIZE, (5 - y) * Square.SIZE, DURATION_MOVE, INTERPOLATION_MOVE),
                                            new Action() {
                                                @Override
                                                public boolean act(float delta) {

                                                    ((Square) (getActor())).setSquareColor(100000);
                                                    return true;
                                                }
                                            },
                                            Actions.scaleTo(SCALE_IN, SCALE_IN, DURATION_IN),
                                            Actions.scaleTo(1.0f, 1.0f, DURATION_OUT),
                                            new Action() {
                                                @Override
                                                public boolean act(float delta) {
                                                    ((GameScreen) game.getScreen()).showScore(cellX, cellY, scoreLoc);
                                                    return true;
                                                }
                                            }
                                    ));
                            moved = true;
                            if (y > 0) {
                                y--;
                            } else
                                break;
                        }

                    }
                }
                //phase 3
                for (int y = 5; y > 0; y--) {
                    // Phase 3 for down: closes merge gaps toward row 5.
                    if (squares[x][y] < 0)
                        for (int i = y - 1; i > -1; i--) {
                            if (squares[x][i] >= 0) {
                                squares[x][y] = squares[x][i];
                                squares[x][i] = -1;
                                getChildren().get(squares[x][y]).addAction(Actions.moveTo(x * Square.SIZE, (5 - y) * Square.SIZE, DURATION_MOVE, INTERPOLATION_MOVE));
                                moved = true;
                                break;
                            }
                        }
                }
            }
        // после анимации удалить слитые квадраты и добавить новый
        if (moved) {
            // The delayed sequence runs on the board itself as a timer, so it outlives any square
            // that merges away; touchDragged waits while it is pending. The delay equals
            // DURATION_MOVE, so the slides have ended before removeSquares rebuilds the grid from
            // actor positions, and the new square is added after the rebuild. Nothing runs when no
            // square moved or merged, so a swipe that changes nothing adds no square.
            addAction(Actions.sequence(Actions.delay(DURATION_MOVE), new Action() {
                        @Override
                        public boolean act(float delta) {
                            // Runs first so the grid is rebuilt from positions, with freed cells
                            // at -1, before addSquare picks a cell and stores the new index as
                            // size - 1.
                            removeSquares();
                            return true;
                        }
                    },

                    new Action() {
                        @Override
                        public boolean act(float delta) {

                            // moved being true means a square slid into an empty cell or a merge
                            // removed a square, so the grid still has a free cell for addSquare's
                            // search.
                            addSquare();
                            return true;
                        }
                    }
            ));
            // Cleared at once, so the next swipe queues its own clean-up only if it changes
            // something.
            moved = false;
        }
        // The merge count multiplies the last merge's tier, and three or more merges add 500 each.
        // Example: three merges ending with two 10s give 10 * 3 + 3 * 500 = 1530, one merge of two
        // 3s gives 1 * 1 = 1, and a swipe with no merge adds 0.
        if (serieMultiplier > 2)
            scoreTotal += (scoreLocal * serieMultiplier) + serieMultiplier * 500;
        else
            scoreTotal += (scoreLocal * serieMultiplier);
        // Publishes this swipe's merge count before it is reset.
        GetWhite.multiplier = serieMultiplier;
        // Reset so the next swipe starts with no merges and no tier.
        scoreLocal = 0;
        serieMultiplier = 0;
        colorMultiplier = 0;
    }

    /**
     * Removes the squares merged away by the last swipe, rebuilds squares from where each
     * remaining actor stands, and clears toRemove for the next swipe.
     */
    private void removeSquares() {
        //сортировка массива для удалителей, чтобы начать удаление последних квадратиков
        for (int i = 35; i > 0; i--)
            for (int z = 0; z < i; z++) {
                // Bubble sort into descending order, which also moves the -1 slots to the end.
                // Removing the highest index first keeps the remaining lower indices pointing at
                // the same actors, because a removal shifts only later children down.
                if (toRemove[z] < toRemove[z + 1]) {
                    int a = toRemove[z];
                    toRemove[z] = toRemove[z + 1];
                    toRemove[z + 1] = a;
                }
            }
        //удаление
        for (int i = 0; i < 36; i++) {
            // -1 slots are skipped; after the sort they all come last.
            if (toRemove[i] >= 0) {
                removeActor(getChildren().get(toRemove[i]));
            }
        }
        //update our indexes
        for (int i = 0; i < 6; i++)
            for (int j = 0; j < 6; j++)
                squares[i][j] = getIndexOf(i, j);
        //fill again the remove marker
        fillToRemove();
    }

    //возвращает индекс выбранного квадрата
    private int getIndexOf(int dx, int dy) {
        // Rebuilt from positions because the removals shifted child indices. Example: with
        // children [A, B, C], removing B moves C from index 2 to 1.
        for (int i = 0; i < getChildren().size; i++) {
            // The first child whose position equals the cell's coordinates, compared exactly
            // against the same formula moveSquares uses as the moveTo target.
            if (getChildren().get(i).getX() == dx * Square.SIZE && getChildren().get(i).getY() == (5 - dy) * Square.SIZE)
                return i;
        }
        // No child stands on the cell, so it counts as empty.
        return -1;
    }

    //-------------------------------------------------------------------------------------------------------------
//функция для очистки массивов всех квадратиков
    public void fillSquares() {
        // Marks all 36 cells empty without removing any actor.
        for (int i = 0; i < 6; i++)
            for (int j = 0; j < 6; j++)
                squares[i][j] = -1;
    }

    public void fillToRemove() {
        // Marks all 36 removal slots unused.
        for (int i = 0; i < 36; i++)
            toRemove[i] = -1;
    }

    /**
     * Swipe directions; totop packs toward row 0, which is the top row on screen.
     */
    enum direction {toright, toleft, totop, tobottom}

    /**
     * Return true if there is no squares in given cordinates
     */
    boolean isFree(int x, int y) {
        // Only -1 counts as free; any child index, 0 included, means the cell is occupied.
        return squares[x][y] == -1;
    }

    /**
     * Total after the last swipe. A swipe's points are added when moveSquares runs, before its
     * merge animations end.
     */
    public int getScore() {
        return scoreTotal;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Children are drawn first, so the frame drawn next appears over the squares.
        super.draw(batch, parentAlpha);
        // Drawn at screen coordinates, centred by half its width (230) and half its height (247),
        // independent of the group's own position.
        batch.draw(region, (GetWhite.screen_width / 2) - 230, (GetWhite.screen_height / 2) - 247, WIDTH, HEIGHT);
    }

//---------------------------------------------------------

    public int getSquares(int x, int y) {
        // Code of the square at (x, y), or -1 for an empty cell.
        return (squares[x][y] >= 0 ? ((Square) (getChildren().get(squares[x][y]))).getSquareColor() : -1);
    }

    public void setSquares(int x, int y, int value) {
        // Clears the cell's index first. A value of -1 therefore only marks the cell empty and
        // leaves any actor already there in place, while 0 or more adds a new square without
        // animation.
        squares[x][y] = -1;
        if (value > -1)
            addSquare(x, y, value);
    }

    /**
     * Releases the frame texture and the four static sheet textures, including the second load of
     * game_atlas.png. Because those textures are static, a PlayField built later loads fresh ones
     * in its constructor.
     */
    public void dispose() {
        region.getTexture().dispose();
        textureSquare.dispose();
        textureAniwhiteSquare.dispose();
        textureTwiceAnimationsSquare.dispose();
        textureAniblackSquare.dispose();
    }
}
