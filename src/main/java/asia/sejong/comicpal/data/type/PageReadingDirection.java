/*
 * Two-state page reading direction. Each constant pairs a label from Messages, an integer code and
 * an icon path. toString returns the label rather than the constant name.
 */
package asia.sejong.comicpal.data.type;

import asia.sejong.Messages;
import asia.sejong.comicpal.ComicpalApplication;

public enum PageReadingDirection {
	LEFT_TO_RIGHT(Messages.PAGE_READING_DIRECTION_LFET_TO_RIGHT, 1, ComicpalApplication.ICON_book_left_to_right), 
	RIGHT_TO_LEFT(Messages.PAGE_READING_DIRECTION_RIGHT_TO_LEFT, 2, ComicpalApplication.ICON_book_right_to_left);
	
	private String name;
	private int value;
	private String path;
	
	private PageReadingDirection(String name, int value , String path){
		this.name = name;
		this.value = value;
		this.path = path;
	}
	
	@Override
	public String toString() {
		return name;
	}
	
	public int getValue(){
		return value;
	}
	
	public String getImagePath(){
		return path;
	}
	
	/**
	 * Linear scan over both constants: 2 yields RIGHT_TO_LEFT, and 3 falls through to the
	 * exception.
	 */
	public static PageReadingDirection fromValue(int value){
		for(PageReadingDirection page : PageReadingDirection.values()){
			if(page.value == value){
				return page;
			}
		}
		
		throw new RuntimeException("not support type.");
	}
	
	/**
	 * Each state maps to the other, so toggling twice returns the starting direction.
	 */
	public PageReadingDirection toggle(){
		return this == LEFT_TO_RIGHT ? RIGHT_TO_LEFT : LEFT_TO_RIGHT;
	}
}
