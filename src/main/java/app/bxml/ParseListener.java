package app.bxml;

public interface ParseListener {

}
