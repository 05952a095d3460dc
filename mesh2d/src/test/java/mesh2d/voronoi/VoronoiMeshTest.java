/*
 * Builds a Voronoi mesh over three sites in a 200 by 200 box, checks that it has one cell per site
 * and that a site's own point finds that site's cell, then paints the cells red, green and blue
 * into an image and checks each site's pixel. The pixel checks hold only if getCells returns the
 * cells in site order.
 */
package mesh2d.voronoi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import mesh2d.graph.Graph;
import mesh2d.graph.Vertex;
import org.junit.Test;

public class VoronoiMeshTest {

    @Test
    public void buildsOneCellPerSiteAndPaintsEachInItsColour() {
        List<Vertex> sites = new ArrayList<>();
        sites.add(new Vertex(1, 50f, 50f));
        sites.add(new Vertex(2, 150f, 50f));
        sites.add(new Vertex(3, 100f, 150f));
        Graph graph = new Graph();
        graph.setVertices(sites);

        VoronoiMesh mesh = new VoronoiMesh(graph);
        mesh.build(new Rectangle(0, 0, 200, 200));
        assertEquals(3, mesh.getCells().size());
        // (150, 50) is site 2's own position, so it lies in site 2's cell.
        assertEquals(2, mesh.getCell(150, 50).getId());

        Color[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            mesh.getCells().get(i).setColor(colours[i]);
        }
        // With alpha 1 the painted pixels are fully opaque, so they equal the colour's exact RGB
        // value.
        mesh.setAlpha(1f);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
        mesh.paint(image.createGraphics(), false);

        assertEquals(Color.RED.getRGB(), image.getRGB(50, 50));
        assertEquals(Color.GREEN.getRGB(), image.getRGB(150, 50));
        assertEquals(Color.BLUE.getRGB(), image.getRGB(100, 150));
        assertNotEquals(image.getRGB(50, 50), image.getRGB(150, 50));
    }
}
