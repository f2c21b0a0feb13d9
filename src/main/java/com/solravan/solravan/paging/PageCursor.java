/*
 * A serializable cursor that walks positions one at a time between 0 and a limit, forward or
 * backward, and flags every step-th position. Callers advance it and check isOnStep and
 * isFinished. start rewinds it only when it was built to repeat, and equality and hashing use only
 * the key.
 */
package com.solravan.solravan.paging;

import java.io.Serializable;

/**
 * @方法功能 存储翻页数据项的游标
 */

public class PageCursor implements Serializable {

    /**
     * 起始值
     */
    private int value;

    /**
     * 是否启用
     */
    private boolean started;

    /**
     * 上限值
     */
    private int limit;

    /**
     * 步长
     */
    private int step;

    /**
     * 是否逆序
     */
    private boolean reverse;

    /**
     * 页面游标标志
     */
    public String key;

    // 当前值
    private int current;

    /**
     * A cursor from 0 up to limit, or from limit down to 0 when reverse, on-step every step
     * positions; a repeating one rewinds when it finishes.
     */
    public PageCursor(String key, int limit, int step, boolean reverse, boolean repeat) {
        this.key = key;
        this.limit = limit;
        this.step = step;
        this.reverse = reverse;
        // The repeat flag is stored in started, so start() resets and returns true only for a
        // repeating cursor.
        this.started = repeat;
        reset();
    }

    private void reset() {
        if (reverse) {
            value = limit;
        } else {
            value = 0;
        }
        current = value;
    }

    public boolean start() {
        if (started) {
            reset();
        }
        return started;
    }

    public boolean isOnStep() {
        //达到步长数
        return Math.abs((value - current)) % step == 0;
    }

    public boolean isFinished() {
        if (reverse) {
            // Finished only after passing the end, so both 0 and limit are visited: a limit of 10
            // gives 11 positions.
            return current < 0;
        }
        return current > limit;
    }

    public void advance() {
        if (reverse) {
            current--;
        } else {
            current++;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PageCursor pageCursor = (PageCursor) o;

        // Cursors with equal keys are equal even if their limits or positions differ, and two null
        // keys also count as equal.
        if (key != null) {
            return key.equals(pageCursor.key);
        } else if (pageCursor.key == null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }
}
