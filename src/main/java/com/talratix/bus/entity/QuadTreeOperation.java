/*
 * Builds a quadtree of bus stations on a background thread and then turns it into clustered map
 * markers. buildTree fills mRoot inside a fixed coordinate box and signals the Handler once it is
 * done. clusteredAnnotations must run only after that signal, because it queries mRoot. For each
 * grid cell covering the visible rectangle, it gathers the stations inside the cell and emits one
 * marker at their average position, showing their count and whether any of them is selected.
 */
package com.talratix.bus.entity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.talratix.R;
import com.talratix.bus.widget.CircleTextView;

import java.util.ArrayList;

/** 
 * 
 * 实现四叉树索引,以及绘制具体选择区域的地点图标之类等 
 * 
 */  
public class QuadTreeOperation {

    /**
     * Null until buildTree's worker thread assigns it; each build replaces the whole tree.
     */
    QuadTreeNode mRoot;
    Context mContext;
    
    public static QuadTreeOperation mInstance;
    
    public QuadTreeOperation(){  
    }  
    
    /**
     * The instance is created lazily, and only the first caller's Context is kept; later calls
     * ignore their argument.
     */
    public static QuadTreeOperation getInstance(Context context){
    	if(mInstance==null){
    		mInstance = new QuadTreeOperation();
    		mInstance.mContext = context;
    	}
    	return mInstance;
    }

    /** 
     * 
     * 把给定的节点细分为四个子节点 
     * 
     */  
    public void QuadTreeNodeSubdivide(QuadTreeNode node){  
  
        QuadTreeNodeBoundingBox box = node.boundingBox;  
          
        // Midlines split the box into four equal quadrants that share edges. For example, x0=121.1
        // and xf=121.7 give xMid=121.4.
        double xMid = (box.xf + box.x0) / 2.0;  
        double yMid = (box.yf + box.y0) / 2.0;  
        QuadTreeNodeBoundingBox northWest = new QuadTreeNodeBoundingBox(box.x0, box.y0, xMid, yMid);  
        node.northWestNode = new QuadTreeNode(northWest,node.bucketCapacity);  
          
        QuadTreeNodeBoundingBox northEast = new QuadTreeNodeBoundingBox(xMid, box.y0, box.xf, yMid);  
        node.northEastNode = new QuadTreeNode(northEast,node.bucketCapacity);  
          
        QuadTreeNodeBoundingBox southWest = new QuadTreeNodeBoundingBox(box.x0, yMid, xMid, box.yf);  
        node.southWestNode = new QuadTreeNode(southWest,node.bucketCapacity);  
          
        QuadTreeNodeBoundingBox southEast = new QuadTreeNodeBoundingBox(xMid, yMid, box.xf, box.yf);  
        node.southEastNode = new QuadTreeNode(southEast,node.bucketCapacity);  
      
    }     
    
    /** 
     * 向四叉树指定位置插入数据 
     * @param node 
     * @param data 
     * @return 
     */  
    public boolean QuadTreeNodeInsertData(QuadTreeNode node, QuadTreeNodeData data){
        
        boolean result = false;
        
        //该点不在该节点的数据范围内
        if(!BoundingBoxContainsData(node.boundingBox, data)){
            // Points outside this node's box are refused, which lets the recursion below try each
            // child in turn.
            return result;
        }
        
        //在存储范围内且没有达到最大数据，直接存入
        if(node.count < node.bucketCapacity){
            
            // count and points grow together. A node keeps its first bucketCapacity points even
            // after it is subdivided, and it never moves them to its children.
            node.points.add(data);
            node.count++;
            result = true;
            
        }else{
            
            //已存入数据超过最大数量
            //若没有细分过，就细分一次
            if(node.northWestNode == null){
                // Children are created once, all four together. Because containment is inclusive,
                // a point on a midline goes to the first matching child in the order NW, NE, SW,
                // SE.
                QuadTreeNodeSubdivide(node);
            }
          
            
            //在子节点中存储此点
            if (QuadTreeNodeInsertData(node.northWestNode, data)) return true;  
            if (QuadTreeNodeInsertData(node.northEastNode, data)) return true;  
            if (QuadTreeNodeInsertData(node.southWestNode, data)) return true;  
            if (QuadTreeNodeInsertData(node.southEastNode, data)) return true;  
            
            
        }
        
        return result;
        
    }
    
    
    /** 
     * 判断某数据是否在范围内 
     * @param box 
     * @param data 
     * @return 
     */  
    public boolean BoundingBoxContainsData(QuadTreeNodeBoundingBox box, QuadTreeNodeData data){
        boolean result = false;
        // Both edges are inclusive, so a point exactly on a box boundary counts as inside.
        if((data.x>=box.x0)&&(data.x<=box.xf)&&(data.y>=box.y0)&&(data.y<=box.yf)){
            result = true;
        }
        return result;
    }

    /**
     * 构建四叉树
     */
	public void buildTree(final ArrayList<Station> stations,final Handler handler) {

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				 // Fixed area with x from 121.1 to 121.7 and y from 37.2 to 37.7, and a bucket
				 // capacity of 4. Stations outside it are refused by the insert, and the false
				 // result is ignored.
				 QuadTreeNodeBoundingBox mapBoundingBox = new QuadTreeNodeBoundingBox(121.1,37.2,121.7,37.7);
				 mRoot = new QuadTreeNode(mapBoundingBox, 4);  
				
				for (int i = 0; i < stations.size(); i++) {
					QuadTreeNodeData data = getDataFromStation(stations.get(i));
	                QuadTreeNodeInsertData(mRoot, data);
				}
				
				// Message 1 is sent from the worker thread only after every station has been
				// tried; receivers use it to know that mRoot is ready.
				handler.sendEmptyMessage(1);
				
			}

		});
		
		thread.start();
		
	}
	
	
    /**
     * 把站点数据转换成四叉树数据
     * @param s
     * @return
     */
	public QuadTreeNodeData getDataFromStation(Station s){
		
        QuadTreeNodeData data = new QuadTreeNodeData();  

        // gpsX becomes the tree's x and gpsY its y. The same axes are used by the box bounds above
        // and by getMinMapRect.
        data.x = s.getGpsX();  
        data.y = s.getGpsY();  
        data.data = s;  
        
		return data;
	}
	
	/**
	 * 查询范围内的数据
	 * @param node
	 * @param bounding
	 * @param datas
	 */
    public void QuadTreeGatherDataInRange(QuadTreeNode node, QuadTreeNodeBoundingBox bounding, ArrayList<QuadTreeNodeData> datas){  
        if(!BoundingBoxIntersectsBoundingBox(bounding,node.boundingBox)){  
            return;  
        }  
        else{  
            // count equals points.size(), so every point held by this node is tested against the
            // query box.
            for(int i=0;i<node.count;i++){
                if(BoundingBoxContainsData(bounding,node.points.get(i))){
                    datas.add(node.points.get(i));  
                }  
            }  
            //No sub nodes
            if(node.northWestNode == null){
                return;  
            }  
          
            //Otherwise; search through child quadrants
            QuadTreeGatherDataInRange(node.northWestNode, bounding, datas);  
            QuadTreeGatherDataInRange(node.northEastNode, bounding, datas);  
            QuadTreeGatherDataInRange(node.southWestNode, bounding, datas);  
            QuadTreeGatherDataInRange(node.southEastNode, bounding, datas);  
        }
          
    }
    
    
    /**
     * 判断两个范围是否相交
     * @param b1
     * @param b2
     * @return
     */
    public boolean BoundingBoxIntersectsBoundingBox(QuadTreeNodeBoundingBox b1, QuadTreeNodeBoundingBox b2){  
        // Overlap is inclusive, so boxes that only touch along an edge still count as intersecting
        // and are searched.
        return (b1.x0 <= b2.xf && b1.xf >= b2.x0 && b1.y0 <= b2.yf && b1.yf >= b2.y0);  
    }  
    
    /**
     * 根据地图比例尺获得容差
     * @param zoomScale
     * @return
     */
    public double CellSizeForZoomScale(float zoomScale){
        
        // Cell size is given in coordinate degrees and shrinks as the zoom grows; zoom 14.2 falls
        // in the "< 14.5" band, giving 16/1000 = 0.016. The values are computed in float and then
        // widened to double.
        double TBCellSize = 0;
        
        if (zoomScale < 13) {
            TBCellSize = 60f / 1000;
        } else if (zoomScale < 13.5) {
            TBCellSize = 40f / 1000;
        } else if (zoomScale < 14) {
            TBCellSize = 25f / 1000;
        } else if (zoomScale < 14.5) {
            TBCellSize = 16f / 1000;
        } else if (zoomScale < 15) {
            TBCellSize = 12f / 1000;
        } else if (zoomScale < 15.5) {
            TBCellSize = 8f / 1000;
        } else if (zoomScale < 16) {
            TBCellSize = 6f / 1000;
        } else if (zoomScale < 16.5) {
            TBCellSize = 4f / 1000;
        } else if (zoomScale < 17) {
            TBCellSize = 3f / 1000;
        } else if (zoomScale < 18) {
            TBCellSize = 2f / 1000;
        } else if (zoomScale < 18.5) {
            TBCellSize = 1f / 1000;
        } else {
            TBCellSize = 0.5f / 1000;
        }
        
        
        return TBCellSize;
        
    }
    
    
    /**
     * 获得左上角临近的格子
     * @param visiablerect
     * @param zoomScale
     * @return
     */
    public LatLng getMinMapRect(MapRect visiablerect,float zoomScale){
        
        // Steps from the fixed origin 121.1 until it reaches the visible minimum, then steps back
        // one cell. This keeps the grid aligned to the origin while panning. For example, a
        // visible minX of 121.25 with a cell of 0.06 goes 121.1, 121.16, 121.22, 121.28, and ends
        // at 121.22.
        double minX = 121.1;
        
        while (minX < visiablerect.minX) {
            minX+=CellSizeForZoomScale(zoomScale);
        }
        
        double minY = 37.2;
        
        while (minY < visiablerect.minY) {
            minY+=CellSizeForZoomScale(zoomScale);
        }
        
        minX-=CellSizeForZoomScale(zoomScale);
        minY-=CellSizeForZoomScale(zoomScale);
        
        // The latitude slot carries x and the longitude slot carries y; clusteredAnnotations reads
        // them back in the same order.
        LatLng latLng=new LatLng(minX, minY);
        
        return latLng;
        
    }
    
    /**
     * 生成聚类之后的标记
     * @param visiableRect
     * @param zoomScale
     * @param stations 已选中的站点
     * @return
     */
    public ArrayList<MarkerOptions> clusteredAnnotations(MapRect visiableRect,float zoomScale,ArrayList<Station> stations){
        
        double cellSize = CellSizeForZoomScale(zoomScale);
        
        ArrayList<MarkerOptions> result = new ArrayList<MarkerOptions>();
        
        LatLng minLatLng = getMinMapRect(visiableRect,zoomScale);
        
        // Cells start at or before the visible edge and continue until they pass maxX and maxY, so
        // partially visible cells are included.
        for (double x = minLatLng.latitude; x < visiableRect.maxX; x+=cellSize) {
            
            for (double y = minLatLng.longitude; y < visiableRect.maxY; y+=cellSize) {
                
                MapRect clusterRect = new MapRect(x, y, x+cellSize, y+cellSize);
                
                boolean isSelect = false;
                
                ArrayList<QuadTreeNodeData> data = new ArrayList<QuadTreeNodeData>();
                // Each cell runs its own query. A station lying exactly on a shared cell edge is
                // gathered by both neighbouring cells, because the bounds are inclusive.
                QuadTreeGatherDataInRange(mRoot, new QuadTreeNodeBoundingBox(clusterRect), data);  
                
                if(data.size() > 0){  
                    
                    //we have points to cluster  
                    //get their average location  
                    double clusterX = 0;  
                    double clusterY = 0;  
                    
                    // IDs are joined with commas in gather order and stored as the marker title.
                    String stations_id = "";
                      
                    for (int i=0;i<data.size();i++) {  
                        QuadTreeNodeData p = data.get(i);
                        
                        clusterX+=p.x;  
                        clusterY+=p.y;  
                        stations_id+=p.data.getID();
                        
                        if(i<data.size()-1){
                        	stations_id+=",";
                        }
                        
                        // The cluster is marked selected if any of its stations shares an ID with
                        // any passed-in station; a null or empty list never selects.
                        if(stations!=null&&stations.size()>0){
                        	
                        	for (int j = 0; j < stations.size(); j++) {
								
                        		if(p.data.getID().equals(stations.get(j).getID())){
                        			
                        			isSelect = true;
                        		}
							}
                        	
                        }
                        
                    }  
                      
                    // The y average is passed as latitude and the x average as longitude.
                    LatLng clusterLocation = new LatLng(clusterY/data.size(), clusterX/data.size());
                      
                    CircleTextView circle = new CircleTextView(mContext);  
                    
                    //根据地图比例尺 设置字体
                    if(zoomScale<=13.5){
                    	circle.setTextSize(16);
                    }else{
                        circle.setTextSize(34-zoomScale);
                    }
                    
                    circle.setText(data.size()+"");
                     
                    Bundle bundle = new Bundle();
                    
                    if(isSelect){
                    	
                    	// The background is changed only for selected clusters; unselected ones
                    	// keep CircleTextView's own look.
                    	circle.setBackgroundResource(R.drawable.b00);
                    	
                    	bundle.putBoolean("selected", true);
                    }else{
                    	
                    	bundle.putBoolean("selected", false);
                    }
                    
                    bundle.putInt("count", data.size());
                    	
                    // The view is rendered into the icon bitmap and anchored at its centre, so the
                    // circle sits on the average position.
                    MarkerOptions option = new MarkerOptions()
                    		.position(clusterLocation)
                    		.icon(BitmapDescriptorFactory.fromView(circle))
                    		.anchor(0.5f, 0.5f)
                    		.title(stations_id)
                    		.extraInfo(bundle);
                    
                    result.add(option);
                    

                }  
                
              
            }
            
            
        }
        
        return result;
        
    }
}
