// Stand-in for Udesk's ProductMessage: a product card (name, link, styled rows) sent in a chat.
package cn.udesk.model;

import java.util.List;

public class ProductMessage {
    private String name, url;
    private List<ParamsBean> params;

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setParams(List<ParamsBean> params) {
        this.params = params;
    }

    public static class ParamsBean {
        private String text, color;
        private boolean fold, breakX;
        private int size;

        public void setText(String text) {
            this.text = text;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setFold(boolean fold) {
            this.fold = fold;
        }

        public void setBreakX(boolean breakX) {
            this.breakX = breakX;
        }

        public void setSize(int size) {
            this.size = size;
        }
    }
}
