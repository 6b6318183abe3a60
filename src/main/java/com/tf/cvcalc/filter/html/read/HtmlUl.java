package com.tf.cvcalc.filter.html.read;

import java.util.Stack;

/**
 * 하나의 &lt;ul&gt; 태그에서 발생한 &lt;li&gt; 리스트를 모아놓은 스택이다.
 * 
 */
class HtmlUl {
    /**
     * This flag is public and is not read or written in this class.
     */
    public boolean isCommited;
    
    /**
     * The most recently pushed li item is returned first.
     */
    private Stack listStack = new Stack();
    
    /**
     * 주어진 &lt;li&gt;를 스택에 쌓는다.
     */
    void push(HtmlLi li) {	
        this.listStack.push(li);
    }
    
    /**
     * 스택에 쌓아놓았던 &lt;li&gt;를 하나 꺼낸다.
     */
    HtmlLi pop() {
        // Pop and peek on an empty stack throw EmptyStackException, so callers should check size
        // first.
        return (HtmlLi) this.listStack.pop();
    }
    
    /**
     * 스택에 쌓아논 &lt;li&gt;를 하나 꺼내지만 꺼내진않는다.
     */
    HtmlLi peek() {
        return (HtmlLi) this.listStack.peek();
    }
    
    /**
     * listStack의 사이즈를 반환
     */
    int size() {
        return this.listStack.size();
    }
}
